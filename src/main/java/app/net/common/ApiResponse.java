/*
 * Response envelope of a status code, a payload and a message, filled from JSON by
 * ResponseHandler, which then checks the code.
 */
package app.net.common;

/**
 *    desc   : 自定义返回参数
 */
public class ApiResponse<T>
{
    private int code;
    private T data;
    private String msg;

    public int getCode()
    {
        return code;
    }

    public T getData()
    {
        return data;
    }

    public String getMessage()
    {
        return msg;
    }
}
