/*
 * Declares a destroy contract and a shared Companion whose varargs destroy picks the Disposable
 * items out of a mixed argument list and destroys each one in argument order.
 */
package com.velrifen.mobile;

import static com.velrifen.mobile.Disposable.Companion.INSTANCE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import k6.i_2;

public interface Disposable {
    Companion Companion = INSTANCE;

    void destroy();

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final void destroy(Object... args) {
            i_2.e(args, "args");
            List<Disposable> elements = new ArrayList<>();
            for (Object item : args) {
                if (item instanceof Disposable) {
                    elements.add((Disposable) item);
                }
            }
            Iterator<Disposable> it = elements.iterator();
            while (it.hasNext()) {
                // A destroy that throws ends the loop, so later items stay undestroyed; null and
                // non-Disposable arguments were already dropped by instanceof.
                it.next().destroy();
            }
        }
    }
}
