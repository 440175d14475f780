package lstv.server;

/**
 * Endpoints of news: lists, articles, search, like and comment (issue 6). Add each one in register, as LsServer's top comment shows:
 * s.api("name", r -> ...), its content in a JSON file of stubs/server/data/.
 */
final class NewsEndpoints {

	private NewsEndpoints() {
	}

	static void register(LsServer s) {
	}
}
