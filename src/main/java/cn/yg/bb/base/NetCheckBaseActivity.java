package cn.yg.bb.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.yg.bb.http.NetworkChangeReceiver;

public class NetCheckBaseActivity extends BaseActivity {
    /**
     * This field is static, so each new instance's onCreate replaces the single handler shared by
     * all instances; onDestroy clears it so no destroyed activity is kept.
     */
    public static NetworkChangeReceiver.NetEvent event;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        event = new NetworkChangeReceiver.NetEvent() {
            @Override
            public void onNetChange(int netType) {
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        event = null;
    }
}
