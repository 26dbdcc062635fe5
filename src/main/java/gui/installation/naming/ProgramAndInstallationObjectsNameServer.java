/*
 * Keeps a registry that files each named entity under its current name. The entities come from the
 * program tree, the installation's geometry features and TCPs, user-defined IO pins, and any added
 * NamedEntitySource. Every naming query and rename goes through this registry. Program events
 * drive it: before a new installation loads, the old installation's entities are deregistered, and
 * after a new installation or program loads, the whole cache is rebuilt and each entity's naming
 * strategy is applied again. Validity, uniqueness and extra reserved names come from a per-class
 * NamingStrategy supplied by the injected provider. Name-used checks also count suffixed and
 * unsuffixed variable forms and a lazily built set of reserved names.
 */
package gui.installation.naming;

import com.ur.domain.services.NamedEntityCollection;
import com.ur.domain.services.NamingEvent;
import com.ur.domain.services.NamingService;
import com.ur.domain.services.NamingServiceListener;
import com.ur.lang.ClassUtils;
import com.ur.lang.Defense;
import com.ur.lang.EqualsUtil;
import com.ur.lang.MapOfIdentityLists;
import com.ur.lang.NamingUtils;
import com.ur.lang.StringUtils;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.CollectionUtils;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.io.IOService;
import com.ur.view.polyscope.ReservedNames;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.Variable;

import gui.geom.BaseView;
import gui.geom.CameraView;
import gui.geom.ToolView;
import gui.geom.WorldTransform;
import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.installation.services.ProgramLookupService;
import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.services.ProgramReferenceService;
import gui.program.services.VarNamingStrategy;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Only updateNamesAndReferences is synchronized; every other method reads and writes
 * nameToEntities and reservedNames without a lock.
 */
@Singleton
public class ProgramAndInstallationObjectsNameServer implements NamingService
{
	private final RobotInstallationLookupService robotInstallationLookupService;
	private final IOService ioLookupService;
	private final ProgramLookupService programLookupService;
	private final ProgramReferenceService programReferenceService;

	/**
	 * Stays null until getReservedNames first builds it, which is why addNamedEntitySource only
	 * merges into it once it exists.
	 */
	private Collection<String> reservedNames;
	/**
	 * addListener skips a listener already present, so each listener gets a given event at most
	 * once.
	 */
	private ArrayList<NamingServiceListener> listeners = new ArrayList<NamingServiceListener>();
	/**
	 * Set through method injection after construction; getNamingStrategy dereferences it, so any
	 * naming call made before injection fails with a NullPointerException.
	 */
	private NamingStrategyProvider namingStrategyProvider;

	/**
	 * Insertion order is kept, so sources are scanned in the order they were added; adding an
	 * equal source again has no effect.
	 */
	private final Set<NamedEntitySource> namedSources = new LinkedHashSet<NamedEntitySource>(10);
	/**
	 * One name can hold several entities, so each key maps to a list; an entity stays filed under
	 * the name it had when it was last registered or passed to updateName.
	 */
	private final MapOfIdentityLists<String, NamedEntity> nameToEntities = new MapOfIdentityLists<String, NamedEntity>();

	@Inject
	public ProgramAndInstallationObjectsNameServer(
			RobotInstallationLookupService robotInstallationLookupService,
			IOService ioLookupService,
			ProgramLookupService programLookupService,
			ProgramReferenceService programReferenceService)
	{
		this.robotInstallationLookupService = robotInstallationLookupService;
		this.ioLookupService = ioLookupService;
		this.programLookupService = programLookupService;
		this.programReferenceService = programReferenceService;
		// Registration happens in the constructor, so program and installation events reach the
		// registry from the moment it exists.
		EventNotificationService.register(
				this,
				ProgramEventListener.class,
				new ValidateProgramVariableNamesWhenLoaded());
	}

	@Inject
	public void setNamingStrategyProvider(NamingStrategyProvider namingStrategyProvider)
	{
		this.namingStrategyProvider = namingStrategyProvider;
	}
	
	/**
	 * The source's entities are not registered here; they enter the cache on the next createCache.
	 * Its reserved names are merged now if the reserved set is already built, or they are
	 * collected when it is first built.
	 */
	public void addNamedEntitySource(NamedEntitySource sources)
	{
		namedSources.add(sources);
		if (reservedNames != null)
			reservedNames.addAll(sources.reservedNames());
	}
	
	private final class ValidateProgramVariableNamesWhenLoaded extends ProgramEventListener.Template
	{
		@Override
		public void onPreNewInstallation()
		{
			// Runs while getInstallation still returns the outgoing installation, so its features,
			// TCPs, source entities and pins can be removed before they are replaced.
			deregisterNamedEntities(robotInstallationLookupService.getInstallation());
		}

		@Override
		public void onPostNewInstallation()
		{
			updateNamesAndReferences();
		}

		@Override
		public void onPostNewProgram()
		{
			updateNamesAndReferences();
		}
	}

	/**
	 * Rebuilds the cache and then hands every cached entity to its strategy's setName together
	 * with the name it is filed under. Any exception is logged and swallowed, so a failure part
	 * way leaves the registry partly updated.
	 */
	private synchronized void updateNamesAndReferences()
	{
		try
		{
			createCache();

			Iterator<String> nameIter = nameToEntities.keySet().iterator();
			while (nameIter.hasNext())
			{
				String eachName = nameIter.next();
				Iterator<NamedEntity> iter = nameToEntities.get(eachName).iterator();
				while (iter.hasNext())
				{
					NamedEntity eachEntity = iter.next();
					// setName can leave the entity with a name other than the key; updateName then
					// moves the entity from the key to whatever name it actually ends with.
					getNamingStrategy(eachEntity.getClass()).setName(eachEntity, eachName);
					updateName(eachEntity, eachName, eachEntity.getName());
				}
			}
		}
		catch (Exception e)
		{
			Log.error("Failure when trying to resolve name clashes", e);
		}
	}

	@IgnoreProgramChanges
	private void createCache()
	{
		// The cache is rebuilt from scratch in a fixed order: program entities, geometry features,
		// source entities, TCPs, then user-defined pins.
		nameToEntities.clear();
		if (programLookupService != null)
		{
			ProgramRootNode programRootNode = programLookupService.getProgramRootNode();
			if (programRootNode != null)
			{
				// These go through registerNamedEntities, which drops
				// InstallationVariableReference entries and entities without a name before
				// registration.
				NamedEntityCollection collection = programRootNode.getProgramEntitiesInSubtree(new NamedEntityCollection());
				registerNamedEntities(collection);
			}
		}

		if (robotInstallationLookupService != null)
		{
			RobotInstallation installation = robotInstallationLookupService.getInstallation();
			if (installation != null)
			{
				for (GeomFeature each : installation.getAllGeomFeatures())
					registerNamedEntity(each);

				for (NamedEntitySource each : namedSources)
				{
					for (NamedEntity eachNamedEntity : each.getNamedEntities())
						registerNamedEntity(eachNamedEntity);
				}

				for (NamedEntity each : installation.getTCPSettings().getAllTCPs())
					registerNamedEntity(each);

				// Unlike the two lookup services above, ioLookupService is used without a null
				// check.
				for (NamedEntity each : ioLookupService.getAllUserDefinedPins())
					registerNamedEntity(each);
			}
		}
	}

	/**
	 * A ProgramNode stands for its whole subtree, so every named entity beneath it is registered
	 * instead of the node alone.
	 */
	@Override
	public void registerNamedEntity(NamedEntity entity)
	{
		Log.debug("Register: " + entity);
		if (entity instanceof ProgramNode)
		{
			final NamedEntityCollection collection = ((ProgramNode)entity).getProgramEntitiesInSubtree(new NamedEntityCollection());
			registerNamedEntities(collection);
		}
		else
		{
			doRegisterNamedEntity(entity);
		}
	}

	/**
	 * Removes a ProgramNode's subtree through deregisterNamedEntities. A GeomFeature is removed
	 * together with all its descendants, because removeChildFeatures calls back into this method
	 * for each child.
	 */
	@Override
	public void deregisterNamedEntity(NamedEntity entity)
	{
		Log.debug("De-register: " + entity);
		if (entity instanceof ProgramNode)
		{
			ProgramNode programNode = (ProgramNode) entity;
			deregisterNamedEntities(programNode.getProgramEntitiesInSubtree(new NamedEntityCollection()));
		}
		else if (entity instanceof GeomFeature)
		{
			doDeregisterNamedEntity(entity);
			removeChildFeatures((GeomFeature) entity);
		}
		else
		{
			doDeregisterNamedEntity(entity);
		}
	}

	@Override
	public void registerNamedEntities(NamedEntityCollection collection)
	{
		// A null name is filtered here, but an empty name still reaches doRegisterNamedEntity,
		// which logs an error and skips it.
		for (NamedEntity each : collection.getFilteredCollection())
		{
			if (!(each instanceof InstallationVariableReference) && each.getName() != null)
				doRegisterNamedEntity(each);
		}
	}

	@Override
	public void deregisterNamedEntities(NamedEntityCollection collection)
	{
		// Only ProgramNode members of the collection are removed; other entities in it stay
		// registered.
		for (NamedEntity each : collection.getFilteredCollection())
		{
			if (each instanceof ProgramNode)
				doDeregisterNamedEntity(each);
		}
	}

	/**
	 * A null installation means there is nothing to remove, for example before the first one has
	 * loaded.
	 */
	private void deregisterNamedEntities(RobotInstallation installation)
	{
		if (installation == null)
			return;

		for (NamedEntitySource each : namedSources)
			deregisterAll(each.getNamedEntities());

		deregisterAll(installation.getFeatureContainer().getAllGeomNodes());
		deregisterAll(installation.getTCPSettings().getAllTCPs());
		deregisterAll(ioLookupService.getAllUserDefinedPins());
	}

	private void deregisterAll(Collection<? extends NamedEntity> namedEntitiesToDeregister)
	{
		for (NamedEntity each : namedEntitiesToDeregister)
			doDeregisterNamedEntity(each);
	}

	/**
	 * A null entity fails in Defense.notNull. An empty name and classes annotated
	 * ReferenceToInstallation are skipped, and an invalid name is skipped without firing an event.
	 */
	private void doRegisterNamedEntity(NamedEntity entity)
	{
		Defense.notNull(entity, "NamedEntity cannot be null");
		if (StringUtils.isNullOrEmpty(entity.getName()))
		{
			Log.error("Entity with null name not registered", new IllegalArgumentException());
			return;
		}

		if (ClassUtils.hasAnnotation(entity, ReferenceToInstallation.class))
			return;

		if (getNamingStrategy(entity.getClass()).isNameValid(entity.getName()))
		{
			// The key the entity is currently filed under is looked up first, so re-registering an
			// entity that was renamed moves it instead of filing it twice.
			String oldName = nameToEntities.findKey(entity);
			getNamingStrategy(entity.getClass()).setName(entity, entity.getName());
			updateName(entity, oldName, entity.getName());
			fireEvent(new NamingEvent());
			Log.debug("afterInsert: " + nameToEntities.get(entity.getName()));
		}
		else
		{
			Log.debug("Not registering invalid entity name:" + entity.getName());
		}
	}

	private void fireEvent(NamingEvent event)
	{
		for (NamingServiceListener l : listeners)
			l.onNamingEvent(event);
	}

	private void doDeregisterNamedEntity(final NamedEntity entity)
	{
		// Removal uses the entity's current name, so an entity renamed without a call to
		// updateName stays filed under its old key.
		nameToEntities.remove(entity.getName(), entity);
		fireEvent(new NamingEvent());
		Log.debug("after list contains: " + nameToEntities.get(entity.getName()).size());
	}

	/**
	 * Each child is deregistered through the public method, so a child's own children are removed
	 * by the same recursion.
	 */
	private void removeChildFeatures(GeomFeature feature)
	{
		for (int i = 0; i < feature.getChildCount(); i++)
		{
			NamedEntity childFeature = (NamedEntity) feature.getChildAt(i);
			deregisterNamedEntity(childFeature);
		}
	}

	@Override
	public List<NamedEntity> getEntitiesWithName(String nameCandidate)
	{
		// Returns the registry's own list for that name rather than a copy built here.
		return nameToEntities.get(nameCandidate);
	}

	@Override
	public NamedEntityCollection getAllEntities()
	{
		return new NamedEntityCollection(nameToEntities.allValues());
	}

	/**
	 * Checks the name against every registered name, its suffix variants, each strategy's extra
	 * reserved names and the reserved set.
	 */
	@Override
	public String makeUniqueName(Class<? extends NamedEntity> entityClass, String name)
	{
		NamingStrategy nameStrategy = getNamingStrategy(entityClass);
		return nameStrategy.makeUniqueName(name, getAllUsedEntityNames());
	}

	@Override
	public String makeUniqueName(Class<? extends NamedEntity> entityClass, String name,
		NamedEntityCollection currentlyUsedNames)
	{
		// Adds the installation's unique-name entities into the caller's collection, so the
		// argument is changed by this call.
		addUniqueNamesFromInstallation(currentlyUsedNames);
		Set<String> usedNames = asStringNames(currentlyUsedNames.getFilteredCollection());
		// Make sure we also have the variable name forms (with and without suffix) in the used names.
		Set<String> additionalUsedNames = new HashSet<String>();
		// For example, a used name equal to "box" plus VAR_SUFFIX also blocks "box", and a used
		// "box" also blocks its suffixed form. Unlike the two-argument form, strategy extras and
		// reserved names are not added here.
		for (final String each : usedNames)
			if (each.endsWith(VarNamingStrategy.VAR_SUFFIX))
				additionalUsedNames.add(each.substring(0, each.length() - VarNamingStrategy.VAR_SUFFIX.length()));
			else
				additionalUsedNames.add(VarNamingStrategy.addVarSuffix(each));
		usedNames.addAll(additionalUsedNames);
		return getNamingStrategy(entityClass).makeUniqueName(name, usedNames);
	}

	private Set<String> getAllUsedEntityNames()
	{
		// Copies the key set so that adding variants never alters the registry itself.
		Set<String> currentlyUsedNames = new HashSet<String>(nameToEntities.keySet());

		Set<String> additionalUsedNames = new HashSet<String>();
		for (final String each : currentlyUsedNames)
		{
			if (each.endsWith(VarNamingStrategy.VAR_SUFFIX))
				additionalUsedNames.add(each.substring(0, each.length() - VarNamingStrategy.VAR_SUFFIX.length()));
			else
				additionalUsedNames.add(VarNamingStrategy.addVarSuffix(each));

			List<NamedEntity> namedEntities = nameToEntities.get(each);
			for (final NamedEntity ne : namedEntities)
			{
				NamingStrategy namingStrategy = getNamingStrategy(ne.getClass());
				// Each entity under the name contributes its own strategy's extra reserved names,
				// so one name can block different extras depending on the classes filed under it.
				additionalUsedNames.addAll(namingStrategy.getAdditionalReservedNames(each));
			}
		}
		currentlyUsedNames.addAll(additionalUsedNames);
		currentlyUsedNames.addAll(getReservedNames());
		return currentlyUsedNames;
	}

	private Set<String> asStringNames(Iterable<NamedEntity> entitiesWithUniqueNames)
	{
		Set<String> result = new HashSet<String>();
		for (final NamedEntity each : entitiesWithUniqueNames)
		{
			result.add(each.getName());
		}
		return result;
	}

	/**
	 * A missing installation adds nothing, leaving only the caller's entities.
	 */
	private void addUniqueNamesFromInstallation(NamedEntityCollection entitiesWithUniqueNames)
	{
		RobotInstallation installation = robotInstallationLookupService.getInstallation();
		if (installation != null)
		{
			entitiesWithUniqueNames.addAll(getUniqueNameEntitiesFromInstallation(installation));
		}
	}

	private Collection<NamedEntity> getUniqueNameEntitiesFromInstallation(RobotInstallation installation)
	{
		List<NamedEntity> installationEntities = new ArrayList<NamedEntity>();
		installationEntities.addAll(installation.getFeatureContainer().getUniqueGeomNodes(false));
		for (NamedEntitySource each : namedSources)
			installationEntities.addAll(each.getNamedEntities());
		installationEntities.addAll(ioLookupService.getAllUserDefinedPins());
		return installationEntities;
	}

	/**
	 * Delegates to the class's strategy without looking at which names are already taken.
	 */
	@Override
	public boolean isNameValid(Class<? extends NamedEntity> entityClass, String name)
	{
		return getNamingStrategy(entityClass).isNameValid(name);
	}

	@Override
	public int maxNameLength(Class<? extends NamedEntity> entityClass)
	{
		return getNamingStrategy(entityClass).maxNameLength();
	}

	/**
	 * Without a class, only the raw registry and reserved names are checked. With a class, the
	 * name is first made valid by that class's strategy, then it and its strategy extras are each
	 * checked against the full used set. For this, getAdditionalReservedNames must return a list
	 * that accepts add.
	 */
	@Override
	public boolean isNameUsed(Class<? extends NamedEntity> entityClass, String name)
	{
		if (entityClass == null)
		{
			return this.isNameUsed(name);
		}
		else
		{
			NamingStrategy nameStrategy = getNamingStrategy(entityClass);

			Set<String> allUsedEntityNames = getAllUsedEntityNames();
			String validName = nameStrategy.convertToValidName(name);
			List<String> allNames = getNamingStrategy(entityClass).getAdditionalReservedNames(validName);
			allNames.add(validName);

			for (String nameCandidate : allNames)
			{
				if (allUsedEntityNames.contains(nameCandidate))
					return true;
			}
		}
		return false;
	}

	/**
	 * The suffixed form is added only for names that at least one GeomFeature holds; other names
	 * count only as they are.
	 */
	private boolean isNameUsed(String name)
	{
		Set<String> names = (new HashSet<String>(nameToEntities.keySet()));
		for (String each : nameToEntities.keySet())
		{
			if (!CollectionUtils.filter(nameToEntities.get(each), GeomFeature.class).isEmpty())
				names.add(VarNamingStrategy.addVarSuffix(each));
		}
		return isNameUsed(name, names);
	}

	private boolean isNameUsed(String newName, Collection<String> names)
	{
		// Spaces become underscores before the lookup, so "my box" is tested as "my_box".
		newName = toVariableName(newName);
		if (!names.contains(newName) && !getReservedNames().contains(newName))
			return false;

		return true;
	}

	/**
	 * Keeps both forms of each name, so "a b" reserves both "a_b" and "a b".
	 */
	private Collection<? extends String> toVariableNames(Collection<String> names)
	{
		List<String> result = new ArrayList<String>();
		for (String each : names)
		{
			result.add(toVariableName(each));
			result.add(each);
		}
		return result;
	}

	@Override
	public String toVariableName(String text)
	{
		return NamingUtils.replaceSpacesWithUnderscores(text);
	}

	public void addListener(NamingServiceListener l)
	{
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeListener(NamingServiceListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Null arguments are logged and ignored. An invalid non-empty candidate is only warned about
	 * and is still passed to setName, so the strategy decides the final name. The finally block
	 * refiles the entity even when setName throws after it has already changed the name.
	 */
	@Override
	public void setNameOfEntity(NamedEntity entity, final String nameCandidate)
	{
		if (entity == null || nameCandidate == null)
		{
			Log.error("Could not rename entity since given arguments were:\n\tentity = " + entity + "\tnameCandidate = " + nameCandidate);
			return;
		}

		String oldName = entity.getName();
		final NamingStrategy namingStrategy = getNamingStrategy(entity.getClass());

		if ((nameCandidate.length() > 0)
				&& !namingStrategy.isNameValid(nameCandidate))
		{
			Log.warning("Invalid entity name: " + nameCandidate);
		}

		try
		{
			namingStrategy.setName(entity, nameCandidate);
		}
		finally
		{
			final String newName = entity.getName();
			if (!EqualsUtil.equals(oldName, newName))
			{
				updateName(entity, oldName, newName);
			}
		}
	}

	/**
	 * The entity is first removed from its old key, which does nothing when it was never filed
	 * there. If it is already filed under the new name, an error is logged and no second copy is
	 * added.
	 */
	@Override
	public void updateName(NamedEntity entity, String oldName, String newName)
	{
		nameToEntities.remove(oldName, entity);

		if (nameToEntities.contains(newName, entity))
			Log.error("The new name " + newName + " is already registered.");
		else
			nameToEntities.put(newName, entity);
	}

	@Override
	public boolean isReservedName(String name)
	{
		return getReservedNames().contains(name);
	}

	private NamingStrategy getNamingStrategy(Class<? extends NamedEntity> eachEntityClass)
	{
		return namingStrategyProvider.getNamingStrategy(eachEntityClass);
	}

	/**
	 * Built once on first use. Feature type names and command names are stored in both raw and
	 * underscore forms, keywords as they are, and every current source's reserved names are added.
	 */
	private Collection<String> getReservedNames()
	{
		if (reservedNames == null)
		{
			reservedNames = new HashSet<String>();
			reservedNames.addAll(toVariableNames(getFeatureTypeNames()));
			reservedNames.addAll(toVariableNames(LanguagePack.getReservedCommandNames()));
			reservedNames.addAll(Arrays.asList(ReservedNames.getAllKeywords()));

			for (NamedEntitySource each : namedSources)
				reservedNames.addAll(each.reservedNames());
		}
		return reservedNames;
	}
	
	/**
	 * Forces the reserved set to be built first, so a name added early is kept alongside the
	 * built-in ones.
	 */
	public void addReservedName(String name)
	{
		Collection<String> names = getReservedNames();
		if (!names.contains(name))
			names.add(name);
	}

	private Collection<String> getFeatureTypeNames()
	{
		HashSet<String> typeNames = new HashSet<String>();
		typeNames.add(CameraView.getFeatureClassName());
		typeNames.add(BaseView.getFeatureClassName());
		typeNames.add(BaseView.getStandardName());
		typeNames.add(ToolView.getFeatureClassName());
		typeNames.add(ToolView.getStandardName());
		typeNames.add(WorldTransform.getFeatureClassName());
		typeNames.add(GeomPoseNode.getFeatureClassName());
		typeNames.add(GeomLineNode.getFeatureClassName());
		typeNames.add(GeomPlaneNode.getFeatureClassName());
		return typeNames;
	}

	/**
	 * A Variable is returned as it is. A GeomFeature marked as a variable is replaced by its
	 * program variable, and an InstallationVariable by its reference, both obtained from
	 * programReferenceService.
	 */
	@Override
	public List<NamedEntity> getAllVariableNamedEntities()
	{
		List<NamedEntity> result = new ArrayList<NamedEntity>();
		for (NamedEntity each : nameToEntities.allValues())
		{
			if (each instanceof Variable)
				result.add(each);
			if (each instanceof GeomFeature)
			{
				GeomFeature feature = (GeomFeature) each;
				if (feature.isVariable())
					result.add(programReferenceService.getGeomFeatureVariable(feature));
			}
			if (each instanceof InstallationVariable)
			{
				InstallationVariable installationVariable = (InstallationVariable) each;
				result.add(programReferenceService.getInstallationVariableReference(installationVariable));
			}
		}
		return result;
	}
}
