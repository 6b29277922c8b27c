/*
 * Stand-in for the app's back end (a plain JDK HTTP server on loopback, with its own state): answers the
 * version check from the settings it is started with, stores the uploaded reports with their pictures, and
 * lists them back, newest first.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ApiServer
{
    private static final String[] LISTED = {"id", "text", "headimage", "createTime"};

    private interface Answer
    {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private final HttpServer server;
    private final Properties settings;
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    /** settings: NAME.versionNum and NAME.updateInfo for each project name that the server holds. */
    public ApiServer(Properties settings) throws IOException
    {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/checkversion", false, this::checkVersion);
        serve("/uploadreport", true, this::upload);
        serve("/reportlist", false, this::list);
        server.createContext("/image/", exchange ->
        {
            byte[] image = image(exchange.getRequestURI().getPath().substring("/image/".length()));
            send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
        });
        server.start();
    }

    public String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        server.stop(0);
    }

    private JSONObject checkVersion(Map<String, String> query) throws Exception
    {
        String projectName = query.get("projectName");
        String versionNum = settings.getProperty(projectName + ".versionNum");
        if (versionNum == null)
        {
            return new JSONObject().put("result", 0);
        }
        return new JSONObject().put("result", 1).put("versionNum", Integer.parseInt(versionNum))
                .put("updateInfo", settings.getProperty(projectName + ".updateInfo"));
    }

    private synchronized JSONObject upload(Map<String, String> form) throws Exception
    {
        String text = form.getOrDefault("text", "");
        String image = form.getOrDefault("headimage", "");
        if (text.isEmpty() || image.isEmpty())
        {
            return new JSONObject().put("result", 0);
        }
        String id = String.valueOf(reports.size() + 1);
        images.put(id + ".jpg", Base64.getDecoder().decode(image));
        reports.add(new JSONObject().put("id", id).put("text", text).put("headimage", url() + "image/" + id + ".jpg")
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("appid", form.get("appid")).put("type", form.get("type")));
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject list(Map<String, String> query) throws Exception
    {
        int pageSize = Integer.parseInt(query.get("pageSize"));
        int skip = (Integer.parseInt(query.get("page")) - 1) * pageSize;
        JSONArray reportlist = new JSONArray();
        for (int i = reports.size() - 1; i >= 0 && reportlist.length() < pageSize; i--)
        {
            JSONObject report = reports.get(i);
            if (report.getString("appid").equals(query.get("appid")) && report.getString("type").equals(query.get("type"))
                    && skip-- <= 0)
            {
                reportlist.put(new JSONObject(report, LISTED));
            }
        }
        return new JSONObject().put("reportlist", reportlist);
    }

    private synchronized byte[] image(String name)
    {
        return images.get(name);
    }

    private void serve(String path, boolean form, Answer answer)
    {
        server.createContext(path, exchange ->
        {
            String params = form ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery();
            Map<String, String> parsed = new HashMap<>();
            for (String pair : params == null ? new String[0] : params.split("&"))
            {
                String[] keyValue = pair.split("=", 2);
                parsed.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
            try
            {
                send(exchange, 200, "application/json; charset=utf-8",
                        answer.answer(parsed).toString().getBytes(StandardCharsets.UTF_8));
            }
            catch (Exception e)
            {
                send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
