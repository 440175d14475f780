package lstv.server;

/**
 * Endpoints of audio favourites, comments and downloads (issue 9). Add each one in register, as LsServer's top comment shows:
 * s.api("name", r -> ...), its content in a JSON file of stubs/server/data/.
 */
final class FavDownEndpoints {

	private FavDownEndpoints() {
	}

	static void register(LsServer s) {
	}
}
