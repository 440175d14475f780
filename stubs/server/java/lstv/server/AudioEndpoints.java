package lstv.server;

/**
 * Endpoints of audio: FM, the music service and the album players (issue 8). Add each one in register, as LsServer's top comment shows:
 * s.api("name", r -> ...), its content in a JSON file of stubs/server/data/.
 */
final class AudioEndpoints {

	private AudioEndpoints() {
	}

	static void register(LsServer s) {
	}
}
