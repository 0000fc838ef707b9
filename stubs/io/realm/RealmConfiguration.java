// Stand-in for io.realm.RealmConfiguration (realm-android-library): the name picks the in-memory
// store of the Realm stand-in, and the modules' classes form its schema.
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RealmConfiguration {

    final String name;
    final Set<Class<?>> schema;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.schema = builder.schema;
    }

    public static class Builder {
        private String name = "default.realm";
        private final Set<Class<?>> schema = new HashSet<>();

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            schema.addAll(Arrays.asList(baseModule.getClass().getAnnotation(RealmModule.class).classes()));
            for (Object module : additionalModules) {
                schema.addAll(Arrays.asList(module.getClass().getAnnotation(RealmModule.class).classes()));
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
