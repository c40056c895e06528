package app.net.common;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

public class AppEndpoint implements IRequestServer
{
    @Override
    public BodyType getType()
    {
        // Parameters are sent as a JSON body rather than as a form.
        return BodyType.JSON;
    }

    @Override
    public String getHost()
    {
        // The system property "app.server" points the app at another server.
        return System.getProperty("app.server", "https://server.example/");
    }

    @Override
    public String getPath()
    {
        return "";
    }
}
