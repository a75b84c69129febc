/*
 * Declares the operations on the servers table: bulk insert, lookup and delete by ip,
 * single-column updates keyed by ip, type-filtered reads returned once or as a stream, and a
 * deferred clear. Every single-row method names its row by ip.
 */
package com.valtavo.lib.data.local;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.internal.operators.completable.CompletableFromCallable;
import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

public interface VpnDao {
    void insertServers(List<Server> servers);

    Server findServerByIp(String ip);

    void deleteAll();

    void deleteByIp(String ip);

    void updateSignal(Signal signal, String ip);

    void updatePing(String ip, float ping);

    void updatePosition(int position, String ip);

    // Cập nhật vị trí ưu tiên cho DAO SS
    void updatePositionSs(int position, String ip);

    // Cập nhật thông tin Types của máy chủ
    void updateTypes(String types, String ip);

    // Cập nhật vị trí ưu tiên cho DAO WG
    void updatePositionWg(int position, String ip);

    // Sắp xếp ưu tiên: cột tương ứng theo type được chọn
    SingleCreate<List<Server>> getServersByType(String type);

    FlowableFlatMapMaybe observeServersByType(String type);

    /**
     * Returns a Completable, so the table is emptied only when that Completable runs, unlike
     * deleteAll, which deletes as soon as it is called.
     */
    CompletableFromCallable clearAllServers();
}
