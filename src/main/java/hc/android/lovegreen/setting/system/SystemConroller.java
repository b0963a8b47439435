package hc.android.lovegreen.setting.system;

import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.http.HcHttpRequest;
import hc.android.lovegreen.http.IHttpResponse;
import hc.android.lovegreen.http.ResponseCategory;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests system messages, stores the new ones and records which id ranges ("zones") are already
 * stored. Each zone is a "max;min" string.
 */
public class SystemConroller implements IHttpResponse {
    private HcHttpRequest mRequest;
    private SystemMessageActivity mActivity;
    public static final int REFRESH = 0;
    public static final int GET_MORE = 1;
    
    public SystemConroller() {
        mRequest = HcHttpRequest.getRequest();
    }
    
    public SystemConroller(SystemMessageActivity activity) {
        this();
        mActivity = activity;
    }
    
    public void sendCommand(int id, int type) {
        mRequest.sendSystemCommand(type, id, this);
    }
    
    /**
     * Keeps the zone list in the settings. A REFRESH response can grow the newest zone upward or
     * add a new zone. A GET_MORE response grows the last zone downward and merges it into the zone
     * before it once they meet.
     */
    private void updateZone(int maxid, int minid, int type) {
        
        String[] zones = SettingHelper.getSystemZone(mActivity);
        // With no stored zone list, nothing is saved.
        if (zones == null) {
            return;
        }
        // The first response becomes the only zone.
        if (zones.length == 0) {
            zones = new String[1];
            zones[0] = maxid + ";" + minid;
            SettingHelper.setSystemZone(mActivity, zones);
        } else {
            if (zones.length == 1) {
                String zone = zones[0];
                String[] ret = zone.split(";");
                
                // A malformed entry makes Integer.valueOf throw NumberFormatException.
                int max = Integer.valueOf(ret[0]);
                int min = Integer.valueOf(ret[1]);
                if (type == REFRESH) {
                    // Example: zone "10;5", refresh 15..8 gives "15;5". Refresh 15..12 gives
                    // ["10;5","15;12"] because the ranges don't touch.
                    if (minid <= max) {
                        zones[0] = maxid + ";" +min;
                    } else {
                        zones = new String[2];
                        zones[0] = zone;
                        zones[1] = maxid + ";" + minid;
                    }
                } else if (type == GET_MORE) {
                    // Older pages only lower the min; the max stays.
                    zones[0] = max + ";" + minid;
                }
                
            } else {
                // there are two zones at least!
                String zone = zones[zones.length - 1];
                String[] ret = zone.split(";");
                int max = Integer.valueOf(ret[0]);
                int min = Integer.valueOf(ret[1]);
                if (type == REFRESH) {
                    if (minid <= max) {
                        zones[zones.length - 1] = maxid + ";" + min;
                    } else {
                        String[] oldZone = zones;
                        zones = new String[oldZone.length + 1];
                        System.arraycopy(oldZone, 0, zones, 0, oldZone.length);
                        zones[zones.length - 1] = maxid + ";" + minid;
                    }
                } else if (type == GET_MORE) {
                    // Example: ["10;5","30;20"], get more down to 8. Since 8 <= 10, the result is
                    // ["30;5"].
                    String zones_1 = zones[zones.length - 2];
                    ret = zones_1.split(";");
                    int max_1 = Integer.valueOf(ret[0]);
                    int min_1 = Integer.valueOf(ret[1]);
                    if (minid <= max_1) {
                        // the last two zones overlap, merge them into one
                        String[] oldZone = zones;
                        zones = new String[zones.length - 1];
                        System.arraycopy(oldZone, 0, zones, 0, zones.length);
                        zones[zones.length - 1] = max + ";" + min_1;
                    } else {
                        zones[zones.length - 1] = max + ";" + minid;
                    }
                }
            }
            // Saved only on this branch; the empty case saved above.
            SettingHelper.setSystemZone(mActivity, zones);
        }
        
    }
    
    /**
     * Returns a copy of request without the messages whose id lies inside any stored zone
     * (inclusive), so already stored ids are not inserted twice. The request list itself is not
     * changed.
     */
    private List<SystemMessage> deleteMessages(List<SystemMessage> request){
        List<SystemMessage> messages = new ArrayList<SystemMessage>();
        messages.addAll(request);
        
        String[] zones = SettingHelper.getSystemZone(mActivity);
        LOG.Debug("it is deleteMessages zones length = " + zones.length);
        LOG.Debug("it is deleteMessages before delete message size = " + messages.size());

        if (zones.length == 0) {
            return messages;
        }
        
        LOG.Debug("it is deleteMessages zones[0] = " + zones[0]);
        int n = request.size();
        for(int i = 0; i < n; i++) {
            int sID = messages.get(i).getSystemId();
            for (String zone : zones) {
                String[] ret = zone.split(";");
                int min = Integer.valueOf(ret[1]);
                int max = Integer.valueOf(ret[0]);
                LOG.Debug("sID = " + sID + " min = " + min + " max = " + max);
                if (sID >= min && sID <= max) {
                    LOG.Debug("sID = " + sID + " min = " + min + " max = " + max);
                    messages.remove(i);
                    // Step back so the element shifted into slot i is checked next.
                    i--;
                    n--;
                    break;
                }
            }
        }
        LOG.Debug("it is deleteMessages message size = " + messages.size());
        return messages;
    }
    
    @Override
    public void notify(Object data) {
        LOG.Debug("it is in notity data = " + data);
        if (mActivity != null && data instanceof MessageList) {
            List<SystemMessage> messages = ((MessageList)data).getMessages();
            
            int type = ((MessageList)data).getRequestType();
            // The list must be non-empty. The first element is taken as the highest id and the
            // last as the lowest.
            int max = messages.get(0).getSystemId();
            int min = messages.get(messages.size() - 1).getSystemId();
            // Filtering must run before updateZone. Otherwise this page's own ids would already be
            // inside a zone and all be dropped.
            OperateDatabase.insertMessages(mActivity, deleteMessages(((MessageList)data).getMessages()));
            updateZone(max, min, type);
            LOG.Debug(" type = " + type );
            // The activity reloads unread messages from the database rather than using this list.
            mActivity.updateData(type, messages);
            
        }
        
    }

    @Override
    public void notify(Object data,ResponseCategory category) {
        mActivity.onRefreshComplete();
        if (category == ResponseCategory.PARSE_JSON_ERROR) {
            HcUtil.showToast(mActivity,
                    mActivity.getResources().getString(R.string.env_parse_error));
        } else if (category == ResponseCategory.SESSION_TIMEOUT) {
            HcUtil.showToast(mActivity,
                    mActivity.getResources().getString(R.string.homme_service_error));
        } else if (category == ResponseCategory.SYSTEM_MESSAGE_IS_NULL) {
            HcUtil.showToast(mActivity, mActivity.getResources().getString(R.string.system_message_is_null));
        }
    }

}
