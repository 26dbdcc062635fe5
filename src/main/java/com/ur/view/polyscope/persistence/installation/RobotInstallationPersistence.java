/*
 * Loads and saves robot installations through a replaceable strategy and then tells
 * InstallationStateListener subscribers about the result. The static load and save methods fetch
 * the strategy from LookupServiceFacade on first use unless one was set, delegate to it, and fire
 * the loaded or saved notification afterwards. SerializePersistenceStrategy reads and writes the
 * file through a file-utility facade using the XML persist strategy from the Builder, then passes
 * the installation to every bound PersistDelegator. While a file is being read,
 * InstallationStateListener events are vetoed, and the loaded notification is sent only after that
 * veto has been disposed.
 */
package com.ur.view.polyscope.persistence.installation;

import com.ur.injection.Builder;
import com.ur.polyscope.version.VersionSite;
import com.ur.polyscope.viewfacade.aspects.IgnoreNameChanges;
import com.ur.polyscope.viewfacade.aspects.interception.NameChangeAspect;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.event.Subscription;
import com.ur.util.logging.Log;

import gui.installation.RobotInstallation;
import gui.installation.services.LookupServiceFacade;
import gui.tools.LanguagePack;
import gui.tools.PersistStrategy;
import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class RobotInstallationPersistence {

	/**
	 * Cached strategy, null until first use or a call to setPersistenceStrategy, and reset to null
	 * by forTestingClear.
	 */
	private static InstallationPersistenceStrategy persistenceStrategy;

	private static Map<String, Class<?>> ALIAS_FOR_ROBOT_INSTALLATION = new HashMap<>();
	static {
		ALIAS_FOR_ROBOT_INSTALLATION.put("gui.main.RobotEnvironment", RobotInstallation.class);
		ALIAS_FOR_ROBOT_INSTALLATION.put("gui.main.RobotInstallation", RobotInstallation.class);
		// Wrapped after both puts, so any later put on this map throws
		// UnsupportedOperationException.
		ALIAS_FOR_ROBOT_INSTALLATION = Collections.unmodifiableMap(ALIAS_FOR_ROBOT_INSTALLATION);
	}
	/**
	 * Appended to the installation's file name when the save path is built, so a name of "a" is
	 * written as "a.installation".
	 */
	public static final String INSTALLATION_FILE_TYPE = ".installation";

	public static class SerializePersistenceStrategy implements InstallationPersistenceStrategy {
		private final Builder builder;
		private final Set<PersistDelegator> persistDelegators;
		private final URFileUtils.Facade fileUtils;
		private final EventManager eventManager;

		@Inject
		public SerializePersistenceStrategy(Builder builder) {
			// Uses the default file facade; the package-private constructor below lets another
			// facade be supplied instead.
			this(builder, new URFileUtils.DefaultFacade());
		}

		SerializePersistenceStrategy(Builder builder, URFileUtils.Facade fileFacade) {
			this.builder = builder;
			this.fileUtils = fileFacade;
			eventManager = builder.get(EventManager.class);
			// Delegators are looked up once here and stay fixed for the lifetime of this strategy.
			persistDelegators = getPersistDelegators(builder);
		}

		/**
		 * Any failure to look up extensions becomes an empty set with a warning, so load and save
		 * still run without delegators.
		 */
		private Set<PersistDelegator> getPersistDelegators(Builder builder) {

			try {
				return builder.getExtensions(PersistDelegator.class);
			}
			catch (Exception ex) {
				Log.warning("No PersistDelegators bound. Robot Installation may not persist everything.", ex);
				return Collections.emptySet();
			}
		}

		@Override
		@IgnoreNameChanges
		public RobotInstallation load(File file) throws IOException {
			RobotInstallation ria;
			// This call sits outside the try, so anything it throws reaches the caller directly
			// instead of being logged and turned into an error dialog.
			fileUtils.ensureFileExists(file);
			Subscription vetoInstallationEvents = null;
			try {
				// The veto is assigned inside the try so that the finally block can skip disposal
				// when addVeto itself throws.
				vetoInstallationEvents = eventManager.addVeto(InstallationStateListener.class);
				Log.info("loading installation file: '" + file.getPath() + "'");
				ria = fileUtils.readPossiblyCompressedFile(file, builder.get(InstallationXMLPersistStrategy.class));

				// A later save rebuilds the target path from these two values, so the installation
				// is written back beside the file it was read from.
				ria.setDirectory(file.getParent());
				ria.setFileName(fileUtils.getFileName(file));
				// Delegators run only after the installation is built and located; an exception
				// from any of them lands in the catches below and fails the whole load.
				for (PersistDelegator each : persistDelegators) {
					each.load(file, ria);
				}
				return ria;
			} catch (InvalidClassException e1) {
				Log.error(LanguagePack.getErrorMessages().notARecognizedInstallationFile().getMessage(), e1);
			} catch (ClassCastException e1) {
				Log.error("Failed to load installation, class cast", e1);
			} catch (IOException e1) {
				Log.error("File most likely doesn't exist in location [" + file.getAbsolutePath() + "]", e1);
			} catch (Exception e1) {
				Log.error("Fatal error on installation load", e1);
			} finally {
				// Disposing in finally releases the veto on success and failure alike.
				if (vetoInstallationEvents != null) {
					vetoInstallationEvents.dispose();
				}
			}

			// Reached only after a caught exception; the null result makes the static load skip
			// the loaded notification.
			URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().notARecognizedInstallationFile());
			return null;
		}

		@Override
		public void save(RobotInstallation installation) throws FileNotFoundException {
			File dir = new File(installation.getDirectory());

			if (!dir.exists()) {
				throw new FileNotFoundException("could not save since directory = \"" + installation.getDirectory() + "\" does not exist");
			}

			Log.info("Saving installation...");
			// The version is stamped before writing so that the written file records it.
			installation.setLastSavedInVersion(builder.get(VersionSite.class).getUrSoftwareVersion());
			// saveInstallation catches its own IOException and shows a dialog, so delegators still
			// run and save returns normally even when the main file failed to write.
			saveInstallation(installation);

			for (PersistDelegator each : persistDelegators) {
				each.save(installation);
			}
		}

		private void saveInstallation(RobotInstallation installation) {
			String directory = installation.getDirectory();
			String fileName = installation.getFileName() + INSTALLATION_FILE_TYPE;

			try {
				// For example, directory "/x" with file name "a" gives "/x/a.installation" where
				// the separator is "/".
				File file = new File(directory + File.separator + fileName);
				fileUtils.writePossiblyCompressedFile(file, installation, builder.get(InstallationXMLPersistStrategy.class));
			} catch (IOException e) {
				Log.error("Failed to save", e);
				URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().unableToSaveInstallationFile(fileName));
			}
		}
	}

	private static InstallationPersistenceStrategy getPersistenceStrategy() {
		if (persistenceStrategy == null) {
			// A strategy set through setPersistenceStrategy is non-null, so it is used as is and
			// this lookup is skipped.
			persistenceStrategy = LookupServiceFacade.get(SerializePersistenceStrategy.class);
		}
		return persistenceStrategy;
	}

	public static void forTestingClear() {
		persistenceStrategy = null;
	}

	public static RobotInstallation load(File file) throws IOException {
		RobotInstallation ria = getPersistenceStrategy().load(file);
		// Fired after the strategy returns, when the veto taken during
		// SerializePersistenceStrategy.load has already been disposed.
		fireInstallationLoadedNotification(ria);
		return ria;
	}

	private static void fireInstallationLoadedNotification(final RobotInstallation installation) {
		if (installation != null) {
			EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
				@Override
				public void notify(InstallationStateListener listener) {
					listener.installationLoaded(installation);
				}
			});
		}
	}

	public static void save(RobotInstallation installation) throws FileNotFoundException {
		getPersistenceStrategy().save(installation);
		// Fires whenever the strategy's save returns without throwing, which includes a write
		// failure that SerializePersistenceStrategy only logged; a missing directory throws before
		// this point.
		fireInstallationSavedNotification();
	}

	private static void fireInstallationSavedNotification() {
		EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
			@Override
			public void notify(InstallationStateListener listener) {
				listener.installationSaved();
			}
		});
	}

	public static void setPersistenceStrategy(InstallationPersistenceStrategy persistenceStrategy) {
		// Passing null makes the next load or save look the strategy up again.
		RobotInstallationPersistence.persistenceStrategy = persistenceStrategy;
	}
}
