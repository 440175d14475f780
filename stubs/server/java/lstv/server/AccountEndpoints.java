package lstv.server;

/**
 * Endpoints of accounts and the personal centre (issue 5). Add each one in register, as LsServer's top comment shows:
 * s.api("name", r -> ...), its content in a JSON file of stubs/server/data/.
 */
final class AccountEndpoints {

	private AccountEndpoints() {
	}

	static void register(LsServer s) {
	}
}
