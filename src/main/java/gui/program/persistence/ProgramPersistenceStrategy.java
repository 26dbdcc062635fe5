/*
 * Saves and loads program trees through XStream, under the generic persistence interface. A custom
 * reflection provider stops walking fields at Java platform classes. A mapper wrapper drops every
 * field whose type is an injected service. ModelConverter handles the program's own classes: tree
 * nodes are written as an allowsChildren attribute, a "fields" element and a "treeChildren"
 * element. On reading, ModelConverter refills the service fields, swaps name references for the
 * shared ones, and rebuilds the child lists. Finally, read roots the program's tree model at the
 * loaded program.
 */
package gui.program.persistence;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.MissingFieldException;
import com.thoughtworks.xstream.converters.reflection.ObjectAccessException;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.core.JVM;
import com.thoughtworks.xstream.core.util.HierarchicalStreams;
import com.thoughtworks.xstream.io.ExtendedHierarchicalStreamWriterHelper;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;
import com.ur.domain.services.NamingService;
import com.ur.i18n.TextResource;
import com.ur.injection.Builder;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.polyscope.move.automove.AutoMoveAndStep;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.reference.NameReference;
import com.ur.reference.ReferenceService;
import com.ur.util.event.EventManager;
import com.ur.view.io.IOService;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.domain.VariableLookupService;

import gui.configuration.ConfigurationSettings;
import gui.installation.RobotInstallationLookupService;
import gui.installation.naming.VariableNameClashResolver;
import gui.installation.services.ProgramLookupService;
import gui.polyscope.program.ProgramTreeModel;
import gui.program.EntityFactory;
import gui.program.KinematicsCalibration;
import gui.program.ProgramInstallationHandler;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeSave;
import gui.program.ScriptGeneratorLookup;
import gui.program.services.GeomFeatureReference;
import gui.program.services.GeomFeatureVariable;
import gui.program.services.MotionData;
import gui.program.services.MotionDataUpdateService;
import gui.program.services.PinReference;
import gui.program.services.ProgramReferenceService;
import gui.program.services.TCPReference;
import gui.tools.PersistStrategy;
import gui.tools.localization.TranslationLookup;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Writes a program as XML and reads it back. The services a node was given by injection are not
 * written: on reading, each such field gets the service from the builder again. A tree node's
 * children are written after its own fields, and added back as children when read.
 */
public class ProgramPersistenceStrategy implements PersistStrategy<ProgramRootNode> {
    /**
     * Used for both writing and reading, so the two encodings always agree.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * These three names define the XML layout of a tree node. marshal and unmarshal must use the
     * same names.
     */
    private static final String FIELDS = "fields";
    private static final String CHILDREN = "treeChildren";
    private static final String ALLOWS_CHILDREN = "allowsChildren";

    /**
     * Field types whose values are injected services or run-time state rather than program data.
     */
    private static final Class<?>[] INJECTED_TYPES = {
        Builder.class, EventManager.class, ReferenceService.class, ProgramReferenceService.class,
        ConfigurationSettings.class, VariableLookupService.class, TranslationLookup.class,
        RobotInstallationLookupService.class, ProgramLookupService.class, MotionDataUpdateService.class,
        AutoMoveAndStep.class, ProgramInstallationHandler.class, ProgramTreeModel.class, NamingService.class,
        EntityFactory.class, IOService.class, MotionData.class, VisualizerMotionData.class, Recipe.class,
        VariableNameClashResolver.class, ProgramRootNodeSave.class, ScriptGeneratorLookup.class, TextResource.class
    };

    private final Builder builder;
    /**
     * Given to every Recipe-typed service field when a program is read.
     */
    private final Recipe<KinematicsCalibration> calibrationRecipe;
    /**
     * Built once in the constructor and reused for every read and write.
     */
    private final XStream xstream;

    @Inject
    public ProgramPersistenceStrategy(Builder builder,
            @Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe) {
        this.builder = builder;
        this.calibrationRecipe = calibrationRecipe;
        this.xstream = createXStream();
    }

    @Override
    public void write(ProgramRootNode program, OutputStream out) throws IOException {
        Writer writer = new OutputStreamWriter(out, CHARSET);
        xstream.toXML(program, writer);
        // Flushes without closing, so the caller still owns the stream.
        writer.flush();
    }

    @Override
    public ProgramRootNode read(InputStream in) throws IOException {
        try {
            ProgramRootNode program = (ProgramRootNode) xstream.fromXML(new InputStreamReader(in, CHARSET));
            // Each program has a tree model of its own, rooted at the program as on creation.
            program.getProgramTreeModel().setRoot(program);
            return program;
        } catch (RuntimeException e) {
            // Any runtime failure while parsing, creating types or casting becomes an IOException
            // that keeps the cause.
            throw new IOException("Not a readable program file", e);
        }
    }

    private XStream createXStream() {
        XStream result = new XStream(new OwnFieldsReflectionProvider()) {
            @Override
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                return new MapperWrapper(next) {
                    @Override
                    public boolean shouldSerializeMember(Class definedIn, String fieldName) {
                        // findField looks only in the declaring class. A field it cannot find is
                        // kept unless the wrapped mapper drops it.
                        Field field = findField(definedIn, fieldName);
                        return (field == null || !isInjected(field)) && super.shouldSerializeMember(definedIn, fieldName);
                    }
                };
            }
        };
        // Lets XStream create classes from these package trees when reading.
        result.allowTypesByRegExp(new String[] {"(gui|com\\.ur|javax\\.vecmath|javax\\.media\\.j3d)\\..*"});
        // Priority LOW + 5 ranks it below XStream's normal converters but above its default
        // reflection converter, so model classes without a dedicated converter come here.
        result.registerConverter(new ModelConverter(result.getMapper(), result), XStream.PRIORITY_LOW + 5);
        return result;
    }

    private static Field findField(Class<?> definedIn, String fieldName) {
        try {
            // Only this exact class is searched, not its superclasses.
            return definedIn.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Classes of the Java platform (loaded by the bootstrap loader) keep their fields to
     * themselves on Java 9 and later.
     */
    private static boolean hasAccessibleFields(Class<?> type) {
        return type.getClassLoader() != null;
    }

    private static boolean isInjected(Field field) {
        for (Class<?> each : INJECTED_TYPES) {
            // The field's declared type counts when it is a listed type or a subtype of one. For
            // example, any Recipe field matches Recipe.
            if (each.isAssignableFrom(field.getType())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isModelClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("gui.") || name.startsWith("com.ur.");
    }

    /**
     * Gives every injected field of a read object its service again.
     */
    private void injectServices(Object object) {
        // Climbs from the runtime class and stops at the first superclass outside the gui and
        // com.ur packages, such as a Swing tree node class.
        for (Class<?> type = object.getClass(); type != null && isModelClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !isInjected(field)) {
                    continue;
                }
                // Every Recipe field gets the calibration recipe whatever its type argument. All
                // other service fields get the builder's instance for their declared type.
                Object service = Recipe.class.isAssignableFrom(field.getType())
                        ? calibrationRecipe : builder.get(field.getType());
                try {
                    field.setAccessible(true);
                    field.set(object, service);
                } catch (IllegalAccessException e) {
                    // Reading fails as a whole if any service cannot be set.
                    throw new IllegalStateException("Cannot restore " + field, e);
                }
            }
        }
    }

    /**
     * A reference read from the file is replaced by the one the reference service hands out for
     * its key, so the program's nodes hold the same reference objects as everything else and are
     * told when the target changes.
     */
    private Object sharedReference(Object read) {
        if (!(read instanceof NameReference)) {
            return read;
        }
        // Only the key carries over from the file. Any other state of the read reference is
        // discarded.
        String key = ((NameReference<?>) read).getKey();
        ProgramReferenceService references = builder.get(ProgramReferenceService.class);
        // The first matching type in this order decides which lookup runs.
        if (read instanceof GeomFeatureVariable) {
            return references.getGeomFeatureVariable(key);
        } else if (read instanceof GeomFeatureReference) {
            return references.getGeomFeatureReference(key);
        } else if (read instanceof TCPReference) {
            return references.getTCPReference(key);
        } else if (read instanceof PinReference) {
            return references.getPinReference(key);
        } else if (read instanceof InstallationVariableReference) {
            return references.getInstallationVariableReference(key);
        }
        // A NameReference of any other kind is returned as it was read.
        return read;
    }

    /**
     * Reads and writes the fields that classes outside the Java platform declare; the state of a
     * platform superclass (the children of a tree node) is written by ModelConverter instead.
     */
    private static final class OwnFieldsReflectionProvider implements ReflectionProvider {
        /**
         * Used only to create instances. Field access is handled by the methods below.
         */
        private final ReflectionProvider instantiator = JVM.newReflectionProvider();

        @Override
        public Object newInstance(Class type) {
            return instantiator.newInstance(type);
        }

        @Override
        public void visitSerializableFields(Object object, Visitor visitor) {
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            // Inserting at index 0 orders the classes from the top down, so superclass fields are
            // visited before subclass fields. For C extends B extends a platform class, the list
            // is [B, C].
            for (Class<?> type = object.getClass(); type != null && hasAccessibleFields(type); type = type.getSuperclass()) {
                hierarchy.add(0, type);
            }
            for (Class<?> type : hierarchy) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Service fields are still visited here. The mapper wrapper is what drops
                    // them.
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        visitor.visit(field.getName(), field.getType(), type, read(field, object));
                    }
                }
            }
        }

        @Override
        public void writeField(Object object, String fieldName, Object value, Class definedIn) {
            // A null definedIn means the search starts at the object's runtime class.
            Field field = getField(definedIn != null ? definedIn : object.getClass(), fieldName);
            try {
                field.setAccessible(true);
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new ObjectAccessException("Cannot write " + field, e);
            }
        }

        @Override
        public Class getFieldType(Object object, String fieldName, Class definedIn) {
            return getField(definedIn != null ? definedIn : object.getClass(), fieldName).getType();
        }

        @Override
        public boolean fieldDefinedInClass(String fieldName, Class type) {
            return getFieldOrNull(type, fieldName) != null;
        }

        @Override
        public Field getField(Class definedIn, String fieldName) {
            Field field = getFieldOrNull(definedIn, fieldName);
            if (field == null) {
                throw new MissingFieldException(definedIn.getName(), fieldName);
            }
            return field;
        }

        @Override
        public Field getFieldOrNull(Class definedIn, String fieldName) {
            // Searches upward from definedIn and stops at platform classes. The first non-static
            // match wins, so a subclass field hides a superclass field with the same name.
            for (Class<?> type = definedIn; type != null && hasAccessibleFields(type); type = type.getSuperclass()) {
                Field field = findField(type, fieldName);
                if (field != null && !Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            }
            return null;
        }

        private static Object read(Field field, Object object) {
            try {
                field.setAccessible(true);
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new ObjectAccessException("Cannot read " + field, e);
            }
        }
    }

    /**
     * Reflection converter for the program's own classes: fills in the injected services after
     * reading, and writes and reads the children of tree nodes.
     */
    private final class ModelConverter extends ReflectionConverter {
        /**
         * Kept to name each child element after its class.
         */
        private final Mapper mapper;

        ModelConverter(Mapper mapper, XStream xstream) {
            super(mapper, xstream.getReflectionProvider());
            this.mapper = mapper;
        }

        @Override
        public boolean canConvert(Class type) {
            // Enums and interfaces go to other converters. A null type is rejected.
            return type != null && isModelClass(type) && !type.isEnum() && !type.isInterface();
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
            // Objects that are not tree nodes are written as plain reflection output without the
            // fields wrapper.
            if (!(source instanceof DefaultMutableTreeNode)) {
                super.marshal(source, writer, context);
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) source;
            // allowsChildren belongs to the platform superclass, which the field walk never
            // visits, so it is written as an attribute. XStream needs attributes written before
            // any child element.
            writer.addAttribute(ALLOWS_CHILDREN, String.valueOf(node.getAllowsChildren()));
            writer.startNode(FIELDS);
            super.marshal(source, writer, context);
            writer.endNode();
            // Children follow the fields, which is the order unmarshal expects.
            writer.startNode(CHILDREN);
            for (int i = 0; i < node.getChildCount(); i++) {
                Object child = node.getChildAt(i);
                ExtendedHierarchicalStreamWriterHelper.startNode(writer, mapper.serializedClass(child.getClass()),
                        child.getClass());
                // A child that is itself a tree node comes back through this converter, so
                // subtrees nest to any depth.
                context.convertAnother(child);
                writer.endNode();
            }
            writer.endNode();
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            // Non-tree objects get their services first, then may be replaced by the shared
            // reference for their key.
            if (!DefaultMutableTreeNode.class.isAssignableFrom(context.getRequiredType())) {
                Object result = super.unmarshal(reader, context);
                injectServices(result);
                return sharedReference(result);
            }
            // Read while still on the node's own element. A missing attribute gives false.
            boolean allowsChildren = Boolean.parseBoolean(reader.getAttribute(ALLOWS_CHILDREN));
            // Enters the "fields" element, relying on the layout written by marshal.
            reader.moveDown();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) super.unmarshal(reader, context);
            reader.moveUp();
            // The node has its services before any child is added.
            injectServices(node);
            // This must come before the children are added, because DefaultMutableTreeNode throws
            // IllegalStateException when adding to a node that does not allow children.
            node.setAllowsChildren(allowsChildren);
            // Enters "treeChildren". Each child element's name gives its class.
            reader.moveDown();
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                Class<?> type = HierarchicalStreams.readClassType(reader, mapper);
                // Children are appended in file order, which keeps their original positions and
                // sets each child's parent.
                node.add((DefaultMutableTreeNode) context.convertAnother(node, type));
                reader.moveUp();
            }
            // Leaves "treeChildren" so the reader is back on the node's own element for the
            // caller.
            reader.moveUp();
            return node;
        }
    }
}
