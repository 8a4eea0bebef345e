package manager.download.app.rubycell.com.downloadmanager.browser.object;

/**
 * One saved proxy: the web site's domain (hostName) and the proxy host and port used for it.
 * SettingManager stores the list as JSON through Gson, so the field names are the stored names.
 */
public class ProxyList {

    private String hostName;
    private String host;
    private int port;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
