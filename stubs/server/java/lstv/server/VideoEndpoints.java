package lstv.server;

/**
 * Endpoints of video and live TV (issue 10). Add each one in register, as LsServer's top comment shows:
 * s.api("name", r -> ...), its content in a JSON file of stubs/server/data/.
 */
final class VideoEndpoints {

	private VideoEndpoints() {
	}

	static void register(LsServer s) {
	}
}
