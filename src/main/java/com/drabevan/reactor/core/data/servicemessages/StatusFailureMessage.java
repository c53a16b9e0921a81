/*
 * A service message reporting a failure by exception name and data, tagged with the fixed server
 * class name its getter returns.
 */
package com.drabevan.reactor.core.data.servicemessages;

public class StatusFailureMessage extends ServiceMessage
{
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.reactor.StatusFailure";

    /**
     * Protected, so the converter's public-field reflection neither sends nor fills it;
     * getServiceName always returns "N/A".
     */
    protected String serviceName = "N/A";

    public String exceptionName;
    public ExceptionData exceptionData;

    public StatusFailureMessage()
    {
    }

    public StatusFailureMessage(String exceptionName)
    {
        this.exceptionName = exceptionName;
    }

    @Override
    public String getServiceName()
    {
        return serviceName;
    }

    @Override
    protected String getServerMessageClassName()
    {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
