/*
 * Holds the messages gathered for one request together with the request type, which stays -1 until
 * setResquestType is called. getMessages returns the internal list itself, so adding to it changes
 * this object.
 */
package hc.android.lovegreen.setting.system;

import java.util.ArrayList;
import java.util.List;

public class MessageList
{
    private final List<SystemMessage> mMessages = new ArrayList<SystemMessage>();
    private int mType = -1;

    public void addMessage(SystemMessage msg)
    {
        mMessages.add(msg);
    }

    public List<SystemMessage> getMessages()
    {
        return mMessages;
    }

    /**
     * @param type the request type
     */
    public void setResquestType(int type)
    {
        mType = type;
    }

    /**
     * @return The request type.
     */
    public int getRequestType()
    {
        return mType;
    }
}
