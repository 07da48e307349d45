// Stand-in for the app-update part of the app's API server: version records and their apk files.
package com.welnevio.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The released versions of the app, newest last, whose apk files are served under /upload/;
 * Index/getVersion answers with the newest one.
 */
public class VersionApi {

    private final ApiServer server;
    private final List<JsonObject> releases = new ArrayList<>();
    /** Path → apk bytes. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private VersionApi(ApiServer server) {
        this.server = server;
    }

    public static VersionApi install(ApiServer server) {
        VersionApi api = new VersionApi(server);
        server.register("Index/getVersion", call -> api.releases.isEmpty() ? ApiServer.Reply.fail(40013, "暂无版本信息")
                : ApiServer.Reply.ok(api.releases.get(api.releases.size() - 1)));
        server.httpServer().createContext("/upload/", api::download);
        return api;
    }

    /** Publishes a version (id is its versionCode): from now on its apk is served and Index/getVersion names it. */
    public void release(int id, String versionNumber, byte[] apk) {
        String path = "/upload/app_" + versionNumber + ".apk";
        files.put(path, apk);
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("version_number", versionNumber);
        record.addProperty("file_path", "http://127.0.0.1:" + server.httpServer().getAddress().getPort() + path);
        synchronized (server.store()) {
            releases.add(record);
        }
    }

    private void download(HttpExchange ex) throws IOException {
        byte[] apk = files.get(ex.getRequestURI().getPath());
        if (apk == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ApiServer.send(ex, 200, "application/vnd.android.package-archive", apk);
    }
}
