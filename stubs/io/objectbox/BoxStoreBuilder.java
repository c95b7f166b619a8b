// Stand-in for io.objectbox.BoxStoreBuilder of objectbox-java 4.0.3: collects the model, the
// entities and the database directory, then opens the stand-in BoxStore.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final byte[] model;
    // Like ObjectBox: "objectbox" in the working directory unless a directory is given.
    File directory = new File("objectbox");
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    /**
     * The directory ObjectBox uses on Android: objectbox/objectbox under the app's files directory.
     */
    public BoxStoreBuilder androidContext(Object context) {
        directory = new File(new File(((Context) context).getFilesDir(), "objectbox"), "objectbox");
        return this;
    }

    /**
     * Readers are not limited in the stand-in.
     */
    public BoxStoreBuilder maxReaders(int maxReaders) {
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
