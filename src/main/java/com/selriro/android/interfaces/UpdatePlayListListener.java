package com.selriro.android.interfaces;

import com.selriro.android.model.RadioUpcomingModel;
import com.selriro.android.model.Stat;

import java.util.List;

/**
 * Receives the upcoming programs, the listener stat and the minute's schedule check.
 */
public interface UpdatePlayListListener {

    void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList);

    void updateStat(Stat stat);

    void updateUrl();
}
