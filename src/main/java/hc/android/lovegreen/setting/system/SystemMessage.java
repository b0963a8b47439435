package hc.android.lovegreen.setting.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable so a message can travel in an Intent extra.
 */
public class SystemMessage implements Parcelable {

    private String MessageSender;
    private String time;
    private String content;
    private int isread;
    private int mId;
    private int mType;
    private boolean mSelected;

    /**
     * isread 0 means unread; time and content stay null until set.
     */
    public SystemMessage() {
        MessageSender = "";
        isread = 0;
        mSelected = false;
    }
    
    /**
     * Reads must follow exactly the order used in writeToParcel.
     */
    public SystemMessage(Parcel p) {
        this();
        MessageSender = p.readString();
        time = p.readString();
        content = p.readString();
        isread = p.readInt();
        mId = p.readInt();
        mType = p.readInt();
        // The boolean travels as an int, 1 for true.
        mSelected = p.readInt() == 1 ? true : false;
    }

    public SystemMessage(String messageSender, String time, String content) {
        this();
        MessageSender = messageSender;
        this.time = time;
        this.content = content;
    }

    public String getMessageSender() {
        return MessageSender;
    }

    public void setMessageSender(String messageSender) {
        MessageSender = messageSender;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getSystemId() {
        return mId;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getMessageType() {
        return mType;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean hasSelected() {
        return mSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout. A new field has to be added here and in the Parcel
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageSender);
        dest.writeString(time);
        dest.writeString(content);
        dest.writeInt(isread);
        dest.writeInt(mId);
        dest.writeInt(mType);
        dest.writeInt(mSelected ? 1 : 0);
    }

    public static final Creator<SystemMessage> CREATOR = new Creator<SystemMessage>() {

        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage(source);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };
}
