package ai.cyrifen.sdk.data;

import ai.cyrifen.sdk.core.RowIdObject;
import ai.cyrifen.sdk.core.TouchpointEvent;

import io.realm.annotations.RealmModule;

/**
 * The SDK's Realm schema: the stored interactions and the time of their last upload.
 */
@RealmModule(library = true, classes = {TouchpointEvent.class, RowIdObject.class})
public class CyrifenSchemaModule {
}
