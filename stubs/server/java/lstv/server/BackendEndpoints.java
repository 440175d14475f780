/*
 * Each endpoint answers with one data file.
 */
package lstv.server;

/**
 * Endpoints of the backend config and the update check.
 */
final class BackendEndpoints {

	private BackendEndpoints() {
	}

	static void register(LsServer s) {
		// R.string.url_get_backend (BackendApi.getBackend): host, message, adflag, ads, menus (funct)
		s.api("get_backend", r -> s.json("backend.json"));
		// HomeApi.appUpdateCheck: the newest version ver, its APK durl and the update text msg
		s.api("app_update", r -> s.json("update.json"));
	}
}
