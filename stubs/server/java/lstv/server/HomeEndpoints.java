package lstv.server;

/**
 * Endpoints of the home: tabs, news home, menus, top ads, ads (issue 4). Add each one in register, as LsServer's top comment shows:
 * s.api("name", r -> ...), its content in a JSON file of stubs/server/data/.
 */
final class HomeEndpoints {

	private HomeEndpoints() {
	}

	static void register(LsServer s) {
	}
}
