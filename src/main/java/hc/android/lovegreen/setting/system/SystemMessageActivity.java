package hc.android.lovegreen.setting.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.sql.OperateDatabase;
import hc.android.lovegreen.sql.SettingHelper;
import hc.android.lovegreen.view.PullToRefreshBase;
import hc.android.lovegreen.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unread messages sit in a pull-to-refresh list, read ones in a plain list. Both lists handle
 * clicks here.
 */
public class SystemMessageActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private PullToRefreshListView mListView;
    private TextView mUnReadCount;
    private LinearLayout mUnReadParent;
    private SystemConroller mConroller;
    private List<SystemMessage> mUnRead = new ArrayList<SystemMessage>();
    private List<SystemMessage> mReaded = new ArrayList<SystemMessage>();
    private SystemMessageAdapter mUnReAdapter;
    private SystemMessageAdapter mReadedAdapter;
    private Dialog mDeleteDialog;
    private ListView mReadedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        mConroller = new SystemConroller(this);
        initViews();
        initData();
    }
    
    private void initViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.system_unread_list);
        mUnReadParent = (LinearLayout) findViewById(R.id.system_unread_parent);
        mUnReadCount = (TextView) findViewById(R.id.system_count);
        mReadedList = (ListView) findViewById(R.id.system_readed_list);
        // Pulling down fetches newer messages (REFRESH). Pulling up fetches older ones (GET_MORE).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {
        // Unread messages are shown newest first.
        mUnRead.addAll(sortUnreadMessages(OperateDatabase.getUnReadMessages(this)));
        mReaded.addAll(OperateDatabase.getReadMessages(this));

        int size = mUnRead.size();
        showOrHind(size);

        mUnReAdapter = new SystemMessageAdapter(this, mUnRead);
        mListView.setAdapter(mUnReAdapter);
        mReadedAdapter = new SystemMessageAdapter(this, mReaded);
        mReadedList.setAdapter(mReadedAdapter);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnRefreshListener(this);

        mReadedList.setOnItemClickListener(this);
        mReadedList.setOnItemLongClickListener(this);
        // The server is contacted on open only when nothing unread is stored.
        if (mUnRead.size() == 0) {
            mConroller.sendCommand(0, SystemConroller.REFRESH);
        }
    }

    /**
     * The unread counter area is shown only while the count is above zero.
     */
    private void showOrHind(int size) {
        if (size > 0) {
            mUnReadCount.setText("" + size);
            if (mUnReadParent.getVisibility() != View.VISIBLE) {
                mUnReadParent.setVisibility(View.VISIBLE);
            }
        } else {
            if (mUnReadParent.getVisibility() == View.VISIBLE) {
                mUnReadParent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        LOG.Debug("SystemMessageActivity! onPullDownToRefresh");
        mConroller.sendCommand(0, SystemConroller.REFRESH);
    }
    

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LOG.Debug("SystemMessageActivity! onPullUpToRefresh");
        // The min of the last zone is the cursor for older messages. Example: "30;5" asks for more
        // with id 5. With no zones a plain refresh is sent.
        String[] zones = SettingHelper.getSystemZone(this);
        if (zones.length == 0) {
            mConroller.sendCommand(0, SystemConroller.REFRESH);
        } else {
            String minid = zones[zones.length - 1];
            zones = minid.split(";");
            if (zones.length == 2) {
                // A min of 0 counts as the bottom, so no request is sent and the pull ends here.
                if (Integer.valueOf(zones[1]) != 0) {
                    mConroller.sendCommand(Integer.valueOf(zones[1]), SystemConroller.GET_MORE);
                } else {
                    onRefreshComplete();
                }
            } else {
                LOG.Debug("onMore error! zones length = " + zones);
                onRefreshComplete();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteDialog((SystemMessage) parent.getItemAtPosition(position));
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // read message!
        SystemMessage message = (SystemMessage) parent.getItemAtPosition(position);
        LOG.Debug(" message = " + message + " position = " + position);
        // Only unread messages move between lists. Read ones just open.
        if (message.getIsread() == 0) {
            // it is unread message!
            message.setIsread(1);
            // isread is set first so the stored row is saved as read.
            OperateDatabase.updateMessage(this, message);
            // remove matches by reference, since SystemMessage does not override equals. The
            // counter is refreshed in onResume.
            mUnRead.remove(message);
            mReaded.add(message);
            mReadedAdapter.notifyDataSetChanged();
            mUnReAdapter.notifyDataSetChanged();

        }
        Intent i = new Intent();
        i.setClass(this, Ac_OneSMS.class);
        // Passed through Parcelable.
        i.putExtra("onesms", message);
        startActivity(i);
    }
    
    private void showDeleteDialog(final SystemMessage message) {
        // Only one delete dialog exists at a time.
        if (mDeleteDialog != null) {
            mDeleteDialog.cancel();
            mDeleteDialog = null;
        }
        int id = message.getSystemId();
        // The read state captured here decides which list loses the message on OK.
        boolean isRead = message.getIsread() == 1 ? true : false;
        // On the application context the dialog has no activity window token. It needs the system
        // alert window type set before show().
        mDeleteDialog = new Dialog(getApplicationContext(), R.style.myDialogTheme);
        mDeleteDialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.download_check_dialog_layout, null);
        mDeleteDialog.setContentView(view);
        mDeleteDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        mDeleteDialog.show();
        TextView title = (TextView) view.findViewById(R.id.download_title);
        title.setText(getString(R.string.delete_title));
        TextView content = (TextView) view.findViewById(R.id.download_content);
        content.setText("");
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        ImageView ok = (ImageView) view.findViewById(R.id.download_ok_btn);
        ImageView canel = (ImageView) view.findViewById(R.id.download_canel_btn);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OperateDatabase.deleteMessage(SystemMessageActivity.this, id);
                LOG.Debug("delete id = " + id + " isRead = " + isRead);
                if (isRead) {
                    mReaded.remove(message);
                    mReadedAdapter.notifyDataSetChanged();
                } else {
                    mUnRead.remove(message);
                    mUnReAdapter.notifyDataSetChanged();
                }
                showOrHind(mUnRead.size());
                if (mDeleteDialog != null) {
                    mDeleteDialog.cancel();
                    mDeleteDialog = null;
                }
            }
        });
        canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteDialog != null) {
                    mDeleteDialog.cancel();
                    mDeleteDialog = null;
                }
            }
        });
    }

    /**
     * Sorts in place by descending id and returns the same list. Example: ids 3,9,5 become 9,5,3.
     */
    private List<SystemMessage> sortUnreadMessages(List<SystemMessage> messages) {
        if (messages == null) {
            throw new NullPointerException(" message is null!");
        }
        Collections.sort(messages, new Comparator<SystemMessage>() {

            @Override
            public int compare(SystemMessage object1, SystemMessage object2) {
                int sub = object1.getSystemId() - object2.getSystemId();
                if (sub > 0) {
                    sub = 1;
                } else if (sub < 0) {
                    sub = -1;
                }
                // Negated to get descending order.
                return -sub;
            }
        });
        return messages;
    }

    /**
     * Both request types reload the unread list from the database. The messages argument is not
     * used.
     */
    public void updateData(int type, List<SystemMessage> messages) {
        onRefreshComplete();
        if (type == SystemConroller.GET_MORE) {
            mUnRead.clear();
            mUnRead.addAll(sortUnreadMessages(OperateDatabase.getUnReadMessages(this)));
        } else if (type == SystemConroller.REFRESH) {
            mUnRead.clear();
            mUnRead.addAll(sortUnreadMessages(OperateDatabase.getUnReadMessages(this)));
        }
        mUnReAdapter.notifyDataSetChanged();
        showOrHind(mUnRead.size());
    }

    public void onRefreshComplete() {
        mListView.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        // Updates the counter after returning from a message that was marked read.
        showOrHind(mUnRead.size());
        super.onResume();
    }
}
