/*
 * Exercises the injection factory's module aggregator. Each test adds one or more ServicesBinder
 * objects, whose bind methods register bindings, and createBuilder turns them into a Builder that
 * hands out instances. The tests cover a fallback binding giving way to an explicit one, extension
 * points collected into sets or keyed maps, sets that are empty when nothing was added, the
 * Builder injecting itself, and static fields and waiting objects filled in when the builder is
 * made. The nested types are the small fixtures those bindings point at.
 */
package com.ur.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.junit.Test;

public class InjectionFactoryTest {

    public interface Greeter {
        String greet();
    }

    public static class PlainGreeter implements Greeter {
        public String greet() {
            return "plain";
        }
    }

    public static class FancyGreeter implements Greeter {
        public String greet() {
            return "fancy";
        }
    }

    public interface Plugin {
    }

    public static class PluginA implements Plugin {
    }

    public static class PluginB implements Plugin {
    }

    public interface Unused {
    }

    public interface NeverAdded {
    }

    /**
     * Asks for three things in its constructor: the set of Plugin extensions, a set for a type no
     * binder adds to, and the Builder itself, which the test expects to be the very builder that
     * made it.
     */
    public static class UsesPlugins {
        final Set<Plugin> plugins;
        final Set<Unused> unused;
        final Builder builder;

        @Inject
        UsesPlugins(Set<Plugin> plugins, Set<Unused> unused, Builder builder) {
            this.plugins = plugins;
            this.unused = unused;
            this.builder = builder;
        }
    }

    public interface Service {
    }

    /** Bound explicitly, so its empty set must exist when the injector is made. */
    @Singleton
    public static class ServiceImpl implements Service {
        final Set<NeverAdded> unused;

        @Inject
        ServiceImpl(Set<NeverAdded> unused) {
            this.unused = unused;
        }
    }

    /**
     * Receives the extensions bound with a key as a map from key to instance.
     */
    public static class UsesKeyed {
        final Map<String, Plugin> byKey;

        @Inject
        UsesKeyed(Map<String, Plugin> byKey) {
            this.byKey = byKey;
        }
    }

    /**
     * The field is static, so building an instance does not fill it; only requestStaticBinding
     * does.
     */
    public static class StaticHolder {
        @Inject
        static Greeter greeter;
    }

    /**
     * Made with new, outside the injector, so its field is set only through injectWhenReady.
     */
    public static class Interceptor {
        @Inject
        Greeter greeter;
    }

    /**
     * Adds the binders to one aggregator in the given order and builds once, so all their bindings
     * live in a single Builder.
     */
    private static Builder build(ServicesBinder... binders) {
        InjectionFactory.ModuleAggregator aggregator = InjectionFactory.createModuleAggregator();
        for (ServicesBinder each : binders) {
            aggregator.add(each);
        }
        return aggregator.createBuilder();
    }

    /**
     * Supplies an empty load, so each test only has to write bind.
     */
    private abstract static class BindOnly implements ServicesBinder {
        public void load(Builder builder) {
        }
    }

    @Test
    public void bindClassIfAbsentGivesWayToAnotherBinding() {
        ServicesBinder fallback = new BindOnly() {
            public void bind(Binder binder) {
                binder.bindClassIfAbsent(Greeter.class, PlainGreeter.class);
            }
        };
        ServicesBinder real = new BindOnly() {
            public void bind(Binder binder) {
                binder.bindClass(Greeter.class, FancyGreeter.class);
            }
        };
        // With the fallback alone PlainGreeter is used; once real binds Greeter explicitly,
        // FancyGreeter wins over bindClassIfAbsent.
        assertEquals("plain", build(fallback).get(Greeter.class).greet());
        assertEquals("fancy", build(fallback, real).get(Greeter.class).greet());
    }

    @Test
    public void extensionSetsHoldTheAddedExtensionsAndAreEmptyWhenNoneWasAdded() {
        final Plugin instance = new PluginB();
        Builder builder = build(new BindOnly() {
            public void bind(Binder binder) {
                // One extension is given as a class and one as a ready instance; since PluginB
                // does not override equals, contains below checks for that exact object.
                binder.bindToExtensionPoint(Plugin.class, PluginA.class);
                binder.bindToExtensionPoint(Plugin.class, instance);
                binder.bindClass(Service.class, ServiceImpl.class);
            }
        });
        UsesPlugins user = builder.get(UsesPlugins.class);
        assertEquals(2, user.plugins.size());
        assertTrue(user.plugins.contains(instance));
        assertTrue(user.unused.isEmpty());
        assertSame(builder, user.builder);
        // The explicitly bound singleton also gets an empty set for a type that no binder touched.
        assertTrue(((ServiceImpl) builder.get(Service.class)).unused.isEmpty());
        assertEquals(2, builder.getExtensions(Plugin.class).size());
        assertTrue(builder.getExtensions(Plugin.class).contains(instance));
        // Asking for extensions of a type nobody extended gives an empty set rather than an error.
        assertTrue(builder.getExtensions(Runnable.class).isEmpty());
    }

    @Test
    public void keyedExtensionsAreInjectedAsAMap() {
        Builder builder = build(new BindOnly() {
            public void bind(Binder binder) {
                binder.bindKeyToExtensionPoint("a", Plugin.class, PluginA.class);
                binder.bindKeyToExtensionPoint("b", Plugin.class, PluginB.class);
            }
        });
        Map<String, Plugin> byKey = builder.get(UsesKeyed.class).byKey;
        assertTrue(byKey.get("a") instanceof PluginA);
        assertTrue(byKey.get("b") instanceof PluginB);
    }

    @Test
    public void staticMembersAndWaitingObjectsAreInjectedWhenTheBuilderIsMade() {
        final Interceptor interceptor = new Interceptor();
        // A one-element array lets the anonymous binder hand back what injectWhenReady returned,
        // since a captured local must be final.
        final Object[] returned = new Object[1];
        build(new BindOnly() {
            public void bind(Binder binder) {
                binder.bindClass(Greeter.class, FancyGreeter.class);
                binder.requestStaticBinding(StaticHolder.class);
                returned[0] = binder.injectWhenReady(interceptor);
            }
        });
        // injectWhenReady returns the object it was given, and by the time build returns, its
        // field holds the bound FancyGreeter.
        assertSame(interceptor, returned[0]);
        assertEquals("fancy", interceptor.greeter.greet());
        // The static field keeps this value for the rest of the JVM run.
        assertEquals("fancy", StaticHolder.greeter.greet());
    }
}
