// Stand-in for io.realm.Realm (realm-android-library): Realm runs on native code that a JVM host
// lacks. Objects live in memory, one store per configuration name, for the life of the process;
// they are kept by reference, so an object read here is "managed" and its changes are stored.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();

    private final RealmConfiguration config;
    private final Map<Class<?>, List<Object>> tables;

    private Realm(RealmConfiguration config) {
        this.config = config;
        this.tables = STORES.computeIfAbsent(config.name, name -> new HashMap<>());
    }

    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration config) {
        synchronized (STORES) {
            return new Realm(config);
        }
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (tables) {
            transaction.execute(this);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List<E>) (List<?>) new ArrayList<>(table(clazz)));
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copy = new ArrayList<>();
        objects.forEach(copy::add);
        return copy;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        table(clazz).clear();
    }

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        table(object.getClass()).add(object);
        return object;
    }

    public void insertOrUpdate(RealmModel object) {
        List<Object> table = table(object.getClass());
        if (!table.contains(object)) {
            table.add(object);
        }
    }

    public void close() {
    }

    private List<Object> table(Class<?> clazz) {
        if (!config.schema.isEmpty() && !config.schema.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm");
        }
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }
}
