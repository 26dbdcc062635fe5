/*
 * Collects the declarations of each added ServicesBinder in one recording Binder, replays them
 * into a single Guice module and hands out the resulting injector as the Builder. Before the
 * module is made, a walk over the injection points reachable from bound implementation classes,
 * bound objects and statically injected classes finds each unqualified Set that no declaration
 * binds, and the module binds it empty. The Builder repeats that walk when it is asked for a type
 * that has no binding yet, and swaps in a child injector that holds any newly found empty sets.
 * Binders only run their bind inside createBuilder, so all of them must be added before it is
 * called.
 */
package com.ur.injection;

import com.google.inject.ConfigurationException;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.spi.Dependency;
import com.google.inject.spi.InjectionPoint;
import com.google.inject.util.Types;

import com.ur.lang.react.Recipe;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Builds the program's object graph on Guice from the bindings of the added ServicesBinders.
 * A Set of an extension point is injectable even when nothing was added to it: such sets get an
 * empty binding when the Builder is made, or later when a type that injects one is first asked for.
 */
public final class InjectionFactory {

    private InjectionFactory() {
    }

    /**
     * Each call gives a new aggregator with its own list of binders.
     */
    public static ModuleAggregator createModuleAggregator() {
        return new GuiceModuleAggregator();
    }

    public interface ModuleAggregator {

        void add(ServicesBinder binder);

        /**
         * Runs bind of every added binder, in the order they were added, and makes the Builder.
         */
        Builder createBuilder();
    }

    /**
     * A recorded binding, replayed against Guice's binder when the module is configured.
     */
    private interface Action {
        void apply(com.google.inject.Binder binder);
    }

    /**
     * Tells MissingSets whether a key already has a binding, so its walk stops at that key.
     */
    private interface Bound {
        boolean test(Key<?> key);
    }

    private static final class GuiceModuleAggregator implements ModuleAggregator {
        private final List<ServicesBinder> binders = new ArrayList<>();

        @Override
        public void add(ServicesBinder binder) {
            binders.add(binder);
        }

        @Override
        public Builder createBuilder() {
            // All binders declare into one recorder, so a binding repeated across binders is
            // merged by declare, and the if-absent defaults see the bindings of every binder.
            RecordingBinder recorder = new RecordingBinder();
            for (ServicesBinder each : binders) {
                each.bind(recorder);
            }
            // The builder is made before the injector because the module binds it as the Builder
            // instance; its injector field is set right after, before the builder is returned.
            GuiceBuilder builder = new GuiceBuilder();
            builder.injector = Guice.createInjector(recorder.toModule(builder));
            return builder;
        }
    }

    private static final class RecordingBinder implements Binder {
        /**
         * The target of each key that went through declare; it decides duplicates and, in
         * toModule, which keys count as bound.
         */
        private final Map<Key<?>, Object> targets = new HashMap<>();
        /**
         * Default bindings per key, applied in the order they were first declared.
         */
        private final Map<Key<?>, Runnable> ifAbsent = new LinkedHashMap<>();
        private final List<Action> actions = new ArrayList<>();
        /**
         * Starting points of the walk for unbound sets: classes Guice constructs, objects whose
         * members it injects, and classes whose statics it injects.
         */
        private final List<Key<?>> roots = new ArrayList<>();
        private final List<Object> instances = new ArrayList<>();
        private final List<Class<?>> statics = new ArrayList<>();

        /**
         * The same binding declared twice is kept once; a different one is left to Guice to report.
         */
        private boolean declare(Key<?> key, Object target) {
            Object previous = targets.get(key);
            if (previous == null) {
                targets.put(key, target);
                return true;
            }
            // True for a new key and for a second, unequal target, so Guice still sees and reports
            // the conflict; false when the target is the same or equal, e.g. bindClass(A.class,
            // AImpl.class) from two binders yields one binding.
            return previous != target && !previous.equals(target);
        }

        @Override
        public <T> void bindClass(final Class<T> type, final Class<? extends T> implementation) {
            if (declare(Key.get(type), implementation)) {
                // The implementation, not the bound type, is what Guice constructs, so its
                // constructor and members are what the walk must read.
                roots.add(Key.get(implementation));
                actions.add(binder -> binder.bind(type).to(implementation));
            }
        }

        @Override
        public <T> void bindClassIfAbsent(final Class<T> type, final Class<? extends T> implementation) {
            // The first default declared for a type wins and later ones are dropped; it becomes a
            // binding in toModule only if no explicit binding of the type exists by then.
            if (!ifAbsent.containsKey(Key.get(type))) {
                ifAbsent.put(Key.get(type), () -> bindClass(type, implementation));
            }
        }

        @Override
        public <T> void bindInstance(final Class<T> type, final T instance) {
            if (declare(Key.get(type), instance)) {
                // Guice injects the members of an instance it binds, so its fields and methods are
                // walked as well.
                instances.add(instance);
                actions.add(binder -> binder.bind(type).toInstance(instance));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> void bindRecipe(final Class<T> model, final Recipe<T> recipe, final Annotation qualifier) {
            // The key is Recipe parameterised by the model plus the qualifier instance, so one
            // model can have several recipes told apart by qualifier.
            final Key<Recipe<T>> key = (Key<Recipe<T>>) Key.get(Types.newParameterizedType(Recipe.class, model), qualifier);
            if (declare(key, recipe)) {
                instances.add(recipe);
                actions.add(binder -> binder.bind(key).toInstance(recipe));
            }
        }

        @Override
        public <T> void bindInstanceWithQualifier(final Class<T> type, final T instance,
                                                  final Class<? extends Annotation> qualifier) {
            if (declare(Key.get(type, qualifier), instance)) {
                instances.add(instance);
                actions.add(binder -> binder.bind(type).annotatedWith(qualifier).toInstance(instance));
            }
        }

        @Override
        public <T> void bindProvider(final Class<T> type, final Class<? extends Provider<? extends T>> providerType) {
            if (declare(Key.get(type), providerType)) {
                // The provider class is what Guice constructs, so the walk starts from its
                // injection points.
                roots.add(Key.get(providerType));
                actions.add(binder -> binder.bind(type).toProvider(providerType));
            }
        }

        @Override
        public <T> void bindProvider(final Class<T> type, final Provider<? extends T> provider) {
            if (declare(Key.get(type), provider)) {
                instances.add(provider);
                actions.add(binder -> binder.bind(type).toProvider(provider));
            }
        }

        @Override
        public <T> void bindToExtensionPoint(final Class<T> extensionPoint, final Class<? extends T> extension) {
            roots.add(Key.get(extension));
            // No declare here: each call adds another element, and permitDuplicates keeps Guice
            // from failing when the same extension is added twice.
            actions.add(binder -> Multibinder.newSetBinder(binder, extensionPoint).permitDuplicates()
                    .addBinding().to(extension));
        }

        @Override
        public <T> void bindToExtensionPoint(final Class<T> extensionPoint, final T extension) {
            instances.add(extension);
            actions.add(binder -> Multibinder.newSetBinder(binder, extensionPoint).permitDuplicates()
                    .addBinding().toInstance(extension));
        }

        @Override
        public <T> void bindKeyToExtensionPoint(final Object key, final Class<T> extensionPoint,
                                                final Class<? extends T> extension) {
            roots.add(Key.get(extension));
            actions.add(binder -> addKeyed(binder, key, extensionPoint, extension));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static <T> void addKeyed(com.google.inject.Binder binder, Object key, Class<T> extensionPoint,
                                         Class<? extends T> extension) {
            // An enum constant with a body has its own anonymous class, so the declaring enum is
            // used; otherwise such a constant would open a separate map keyed by that subclass.
            Class keyType = key instanceof Enum ? ((Enum) key).getDeclaringClass() : key.getClass();
            // All extensions of one key type and extension point go into one Map; permitDuplicates
            // allows several extensions under the same key.
            MapBinder.newMapBinder(binder, keyType, extensionPoint).permitDuplicates()
                    .addBinding(key).to(extension);
        }

        @Override
        public void requestStaticBinding(final Class<?> type) {
            statics.add(type);
            actions.add(binder -> binder.requestStaticInjection(type));
        }

        @Override
        public <T> T injectWhenReady(final T object) {
            instances.add(object);
            actions.add(binder -> binder.requestInjection(object));
            return object;
        }

        Module toModule(final Builder builder) {
            // Defaults become bindings first, since bindClass adds to targets and roots, which the
            // walk below reads.
            for (Map.Entry<Key<?>, Runnable> each : ifAbsent.entrySet()) {
                if (!targets.containsKey(each.getKey())) {
                    each.getValue().run();
                }
            }
            // Only keys that went through declare count as bound, so a set filled by extension
            // bindings is also reported; its empty set binder adds no element to it.
            final MissingSets missing = new MissingSets(key -> targets.containsKey(key));
            for (Key<?> each : roots) {
                missing.visit(each);
            }
            for (Object each : instances) {
                // The runtime class of each object is walked for its instance members only, as
                // Guice does not construct these objects.
                missing.visitMembers(TypeLiteral.get(each.getClass()));
            }
            for (Class<?> each : statics) {
                try {
                    missing.visitAll(InjectionPoint.forStaticMethodsAndFields(each));
                } catch (ConfigurationException ignored) {
                    // Guice reports it when the injector is made.
                }
            }
            // Binding Builder to the one instance lets injected code reach the same builder,
            // including the child injectors it switches to later.
            return binder -> {
                binder.bind(Builder.class).toInstance(builder);
                for (Action each : actions) {
                    each.apply(binder);
                }
                missing.bindEmptySets(binder);
            };
        }
    }

    /**
     * Walks the dependencies reachable from keys and collects the unbound Set types among them.
     */
    private static final class MissingSets {
        /**
         * Provider types are matched by class name, so none of the three needs to be loadable.
         */
        private static final Set<String> PROVIDERS = new HashSet<>(Arrays.asList(
                "javax.inject.Provider", "jakarta.inject.Provider", "com.google.inject.Provider"));
        private final Bound bound;
        /**
         * visited stops cycles between types and repeated work; missing keeps the order in which
         * sets were found.
         */
        private final Set<Key<?>> visited = new HashSet<>();
        private final Set<TypeLiteral<?>> missing = new LinkedHashSet<>();

        MissingSets(Bound bound) {
            this.bound = bound;
        }

        void visit(Key<?> key) {
            // Set.add returns false for a key seen before, so each key is walked at most once.
            if (!visited.add(key)) {
                return;
            }
            try {
                visitUnseen(key);
            } catch (RuntimeException | LinkageError ignored) {
                // Guice reports a type it cannot make when it is asked for.
            }
        }

        private void visitUnseen(Key<?> key) {
            TypeLiteral<?> type = key.getTypeLiteral();
            Class<?> raw = type.getRawType();
            // A Provider of X needs X, so the walk goes on with X and keeps the key's qualifier
            // through ofType; a raw Provider or a Provider of a type variable ends the walk there.
            if (PROVIDERS.contains(raw.getName())) {
                Type provided = typeArgument(type);
                if (provided != null && isFullySpecified(provided)) {
                    visit(key.ofType(provided));
                }
                return;
            }
            if (bound.test(key)) {
                return;
            }
            // Only an unqualified Set of a concrete type is recorded, e.g. Set<Plugin> or
            // Set<List<?>>, not Set<T>, and not a raw Set, for which typeArgument gives null.
            if (raw == Set.class) {
                Type element = typeArgument(type);
                if (key.getAnnotationType() == null && element != null && isFullySpecified(element)) {
                    missing.add(TypeLiteral.get(element));
                }
                return;
            }
            // Qualified keys, interfaces, primitives, arrays and abstract classes are not
            // followed; only a concrete class has a constructor to read.
            if (key.getAnnotationType() != null || raw.isInterface() || raw.isPrimitive() || raw.isArray()
                    || Modifier.isAbstract(raw.getModifiers())) {
                return;
            }
            // A concrete class is walked through its injectable constructor and then its injected
            // fields and methods.
            visitAll(Collections.singleton(InjectionPoint.forConstructorOf(type)));
            visitMembers(type);
        }

        void visitMembers(TypeLiteral<?> type) {
            try {
                visitAll(InjectionPoint.forInstanceMethodsAndFields(type));
            } catch (RuntimeException | LinkageError ignored) {
                // As above.
            }
        }

        void visitAll(Set<InjectionPoint> points) {
            for (InjectionPoint each : points) {
                for (Dependency<?> dependency : each.getDependencies()) {
                    visit(dependency.getKey());
                }
            }
        }

        boolean isEmpty() {
            return missing.isEmpty();
        }

        void bindEmptySets(com.google.inject.Binder binder) {
            for (TypeLiteral<?> each : missing) {
                // A set binder with no element binds the Set of that type empty.
                Multibinder.newSetBinder(binder, each);
            }
        }

        private static boolean isFullySpecified(Type type) {
            // True for a class, or for a parameterised type whose arguments are each a wildcard or
            // again fully specified; e.g. Map<String, List<?>> passes, List<T> and a bare type
            // variable fail.
            if (type instanceof Class) {
                return true;
            }
            if (!(type instanceof ParameterizedType)) {
                return false;
            }
            for (Type each : ((ParameterizedType) type).getActualTypeArguments()) {
                if (!(each instanceof WildcardType) && !isFullySpecified(each)) {
                    return false;
                }
            }
            return true;
        }

        private static Type typeArgument(TypeLiteral<?> type) {
            // The first type argument, e.g. Plugin for Set<Plugin>; null when the type is raw.
            return type.getType() instanceof ParameterizedType
                    ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : null;
        }
    }

    private static final class GuiceBuilder implements Builder {
        /**
         * Set once by createBuilder, then replaced by each child injector made in injectorFor.
         */
        private Injector injector;

        @Override
        public <T> T get(Class<T> type) {
            return injectorFor(Key.get(type)).getInstance(type);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> Set<T> getExtensions(Class<T> extensionPoint) {
            // Types.setOf builds the Set<T> key at runtime, since a Class cannot express the
            // parameterised type.
            Key<Set<T>> key = (Key<Set<T>>) Key.get(Types.setOf(extensionPoint));
            return injectorFor(key).getInstance(key);
        }

        /**
         * A type not asked for before may inject a Set that nothing bound; such sets are bound
         * empty in a child injector, which from then on serves every request.
         */
        private synchronized Injector injectorFor(Key<?> key) {
            // Synchronised so that two threads cannot each make a child of the same injector and
            // lose one child's sets.
            final Injector current = injector;
            // A key already bound, explicitly or just in time, needs no walk. E.g. the first
            // get(Panel.class), where Panel's constructor takes an unbound Set<Plugin>, makes a
            // child binding an empty Set<Plugin>.
            if (current.getExistingBinding(key) == null) {
                final MissingSets missing = new MissingSets(each -> current.getExistingBinding(each) != null);
                missing.visit(key);
                if (!missing.isEmpty()) {
                    // The child sees the bindings of current, so later lookups through it find
                    // both; when nothing is missing the injector is kept as is.
                    injector = current.createChildInjector(binder -> missing.bindEmptySets(binder));
                }
            }
            return injector;
        }
    }
}
