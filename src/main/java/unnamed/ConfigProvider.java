/*
 * Supplies an Observable of Boolean initialization states and an Observer of Void used as a latch.
 */
package unnamed;

import rx.Observable;
import rx.Observer;

public interface ConfigProvider {

    Observable<Boolean> configInitialized();

    Observer<Void> getConfigLatch();
}
