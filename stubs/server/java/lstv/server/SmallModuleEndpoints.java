package lstv.server;

/**
 * Endpoints of bao, scratch cards, surprises, the unique game and the other small modules (issue 11). Add each one in register, as LsServer's top comment shows:
 * s.api("name", r -> ...), its content in a JSON file of stubs/server/data/.
 */
final class SmallModuleEndpoints {

	private SmallModuleEndpoints() {
	}

	static void register(LsServer s) {
	}
}
