/*
 * Plays one channel's live video. onCreate reads the ChannelInfo extra, shows its name and starts
 * playback of its channel code in the play window through DataAdapterImpl; onDestroy stops
 * playback. If starting fails, a toast is shown and the screen stays open.
 */
package com.torveto.pls.dahua;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.torveto.pls.R;

/**
 * Live video of one camera channel (extra "channelInfo").
 */
public class PlayOnlineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_online);
        findViewById(R.id.play_online_back).setOnClickListener(v -> finish());
        // The serializable extra is cast to ChannelInfo; without the extra it is null, and the
        // getName call that follows throws.
        ChannelInfo channelInfo = (ChannelInfo) getIntent().getSerializableExtra("channelInfo");
        TextView name = findViewById(R.id.play_online_name);
        name.setText(channelInfo.getName());
        try {
            DataAdapterImpl.getInstance().startPlay(channelInfo.getChnSncode(), findViewById(R.id.play_online_window));
        } catch (BusinessException e) {
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // stopPlay runs even if startPlay failed; any error it throws is only printed.
        super.onDestroy();
        try {
            DataAdapterImpl.getInstance().stopPlay();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }
}
