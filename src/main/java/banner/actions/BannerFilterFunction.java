/*
 * Groups RxJava callbacks for the banner screens, with kind picking the branch. The test method
 * keeps nonzero integers for kinds 0 and 4 and keeps servers whose status is not FREE for every
 * other kind. The accept method logs a throwable under one of two tags, and apply turns a server
 * list into a one-item Flowable of a list holding only its non-free servers.
 */
package banner.actions;

import android.util.Log;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableToListSingle;

import java.util.List;

public final class BannerFilterFunction implements Predicate, Consumer, Function {
    public final int kind;

    public BannerFilterFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object t) {
        switch (this.kind) {
            case 0:
                return (Integer) t != 0;
            case 1:
            case 3:
            case 5:
            default:
                return ((Server) t).getStatus() != Status.FREE;
            case 2:
                return ((Server) t).getStatus() != Status.FREE;
            case 4:
                return (Integer) t != 0;
        }
    }

    @Override
    public void accept(Object t) {
        // Kind 1 logs under the BannerActivity tag and all other kinds under
        // RemoveAdPresenterImpl; only toString is logged, with no stack trace.
        switch(this.kind) {
            case 1:
                Throwable errorAfterLoadAd = (Throwable) t;
                Log.d("BannerActivity", errorAfterLoadAd.toString());
                break;
            default:
                Throwable errorAfterRemoveAd = (Throwable) t;
                Log.d("RemoveAdPresenterImpl", errorAfterRemoveAd.toString());
                break;
        }
    }

    @Override
    public Object apply(Object t) {
    // The filter uses a new instance of kind 6, which reaches the default test branch, so this
    // instance's own kind has no effect on apply.
    final Flowable result =
            Flowable.fromIterable((List<Server>) t);
    // keeps only servers that are not free
    final FlowableFilter filter =
            new FlowableFilter(result,
                    new BannerFilterFunction(6));
        return new FlowableToListSingle(filter).toFlowable();
    }
}
