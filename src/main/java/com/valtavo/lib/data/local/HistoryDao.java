/*
 * Declares history access: a one-time load, an observed stream, and a bulk insert.
 */
package com.valtavo.lib.data.local;

import com.valtavo.lib.data.pojo.History;

import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

public interface HistoryDao {

    SingleCreate loadHistory();

    FlowableFlatMapMaybe observeHistory();

    void insertAll(List<History> list);
}
