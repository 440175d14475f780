package lstv.server;

/**
 * Endpoints of web pages, sharing, payment and the H5 games (issue 7). Add each one in register, as LsServer's top comment shows:
 * s.api("name", r -> ...), its content in a JSON file of stubs/server/data/.
 */
final class WebEndpoints {

	private WebEndpoints() {
	}

	static void register(LsServer s) {
	}
}
