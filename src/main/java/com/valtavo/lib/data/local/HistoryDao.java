/*
 * Declares history access: a one-time load, an observed stream, and a bulk insert of an untyped
 * List.
 */
package com.valtavo.lib.data.local;

import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

public interface HistoryDao {

    SingleCreate loadHistory();

    FlowableFlatMapMaybe observeHistory();

    void insertAll(List list);
}
