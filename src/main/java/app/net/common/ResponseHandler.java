/*
 * Turns raw HTTP outcomes into what each request expects. requestFail maps transport exceptions
 * onto the library's typed exceptions with localized messages, choosing between server and network
 * blame from the device's connectivity. requestSucceed picks its result from the requested Type,
 * returning the raw Response, headers, body stream, text, org.json objects or a Gson-parsed model.
 * Parsed ApiResponse models have their code checked, so business failures also arrive as
 * exceptions. The Application serves only string resources and the connectivity service.
 */
package app.net.common;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LifecycleOwner;

import com.sytenia.metawp.R;
import com.google.gson.JsonSyntaxException;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.ResultException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.exception.TokenException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    desc   : 网络请求数据处理
 */
public final class ResponseHandler implements IRequestHandler
{

    /**
     * Source of localized error strings and of the connectivity service.
     */
    private final Application mApplication;

    public ResponseHandler(Application application)
    {
        mApplication = application;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycleOwner, Exception e)
    {
        // Failures that are already typed, token errors included, pass through unchanged.
        if (e instanceof HttpException)
        {
            if (e instanceof TokenException)
            {
            }
            return e;
        } else if (e instanceof SocketTimeoutException)
        {
            return new TimeoutException(mApplication.getString(R.string.http_server_out_time), e);
        } else if (e instanceof UnknownHostException)
        {
            ConnectivityManager manager = (ConnectivityManager) mApplication.getSystemService(Application.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // An unresolved host while a network is connected is blamed on the server; with no
            // active network it is blamed on the device's network.
            if (info != null && info.isConnected())
            {
                return new ServerException(mApplication.getString(R.string.http_server_error), e);
            } else
            {
                return new NetworkException(mApplication.getString(R.string.http_network_error), e);
            }
        } else if (e instanceof IOException)
        {
            // Timeouts and unknown hosts are IOException subclasses caught above, so only the
            // remaining IOExceptions land here and become a cancellation with an empty message.
            return new CancelException("", e);
        } else
        {
            // Any other exception is wrapped with its own message.
            return new HttpException(e.getMessage(), e);
        }
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycleOwner, Response response, Type type) throws Exception
    {
        // The raw Response is returned before the status check, so callers asking for it also get
        // non-2xx responses.
        if (Response.class.equals(type))
        {
            return response;
        }

        // 判断 Http 是否请求成功
        if (!response.isSuccessful())
        {
            // A non-2xx reply fails with its HTTP code and reason in the message, for example
            // "responseCode：404，message：Not Found".
            throw new ResponseException(mApplication.getString(R.string.http_response_error) + "，responseCode：" +
                    response.code() + "，message：" + response.message(), response);
        }

        // 获取 Headers
        if (Headers.class.equals(type))
        {
            // Headers are returned without reading the body.
            return response.headers();
        }

        ResponseBody body = response.body();

        if (body == null)
        {
            // A missing body yields null for every remaining type.
            return null;
        }

        // 获取 ResponseBody 的输入流
        if (InputStream.class.equals(type))
        {
            // The stream is handed over unread, so the caller must consume and close it.
            return body.byteStream();
        }

        String text;

        try
        {
            // Reads the whole body into memory once; an OkHttp body can be read only once, so
            // every later branch works from this text.
            text = body.string();
        } catch (IOException e)
        {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }

        EasyLog.json(text);

        if (String.class.equals(type))
        {
            return text;
        }

        if (JSONObject.class.equals(type))
        {
            try
            {
                return new JSONObject(text);
            } catch (JSONException e)
            {
                throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
            }
        }

        if (JSONArray.class.equals(type))
        {
            try
            {
                return new JSONArray(text);
            } catch (JSONException e)
            {
                throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
            }
        }

        final Object data;

        try
        {
            // Any other type, ApiResponse subclasses included, is parsed by the shared Gson
            // instance, and malformed JSON becomes a DataException.
            data = GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (JsonSyntaxException e)
        {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }

        if (data instanceof ApiResponse)
        {
            ApiResponse<?> model = ((ApiResponse<?>) data);
            // 判断业务代码是否请求成功
            if (model.getCode() == 0)
            {
                return data;
            } else if (model.getCode() == 1001)
            {
                throw new TokenException(mApplication.getString(R.string.http_account_error));
            } else
            {
                throw new ResultException(model.getMessage(), model);
            }
        }

        // Types that are not ApiResponse skip the code check.
        return data;
    }
}
