/*
 * Keeps MotionData in step with the program on a background thread. requestUpdate rebuilds every
 * node's execution flow graph under the root's lock and then puts the root into a one-slot queue.
 * The daemon worker takes it from that queue and waits a second. It then rebuilds the motion graph
 * unless a program is loading, and it fires a blend-change event after every pass, even a failed
 * or skipped one.
 */
package gui.program.services;

import com.ur.lang.Defense;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.swing.SwingUtil;
import com.ur.util.CollectionUtils;
import com.ur.util.event.EventManager;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.hmc.HMC;

import gui.installation.services.ProgramLookupService;
import gui.polyscope.BlendChangeListener;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MotionDataUpdateService {
  /**
   * Static, with room for one entry; offer simply drops a request while the slot is full. With
   * three requests inside one wait, the first is already taken, the second fills the slot and the
   * third is dropped.
   */
  private static final BlockingQueue<ProgramRootNode> inboxSlotOfOne = new LinkedBlockingQueue<ProgramRootNode>(1);
  private final MotionData motionData;
  private final EventManager eventManager;

  @Inject
  public MotionDataUpdateService(EventManager eventManager, final ProgramLookupService programLookupService,
      MotionData motionData) {
    this.motionData = motionData;
    this.eventManager = eventManager;
    // When no program root is available, nothing is requested; otherwise HMC is cleared before
    // each of the two requests.
    eventManager.addStrongListener(InstallationStateListener.class, new InstallationStateListener.Template() {
      @Override
      public void installationModified() {
        HMC.clearHMC();
        ProgramRootNode program = programLookupService.getProgramRootNode();
        if (program != null) {
          requestUpdate(program);
          HMC.clearHMC();
          requestUpdate(program);
        }
      }
    });

    // Runs until interrupted; work re-sets the interrupt flag, and that ends the loop.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        while (!Thread.currentThread().isInterrupted()) {
          work();
        }
      }
    });
    thread.setDaemon(true);
    thread.setName("MotionDataUpdate - Service");
    thread.start();
  }

  /**
   * Ensure that this method is not called with a ProgramRootNode while in the middle of modifying the program. This
   * method is not responsible for that. The caller is.
   *
   * @param programRootNodeToUpdate the program root node to update
   */
  public void requestUpdate(ProgramRootNode programRootNodeToUpdate) {
    // This is the same lock that MotionData.updateMotion takes on each node, so motions are not
    // derived while flow graphs are being rebuilt. All nodes are cleared before any is set, so no
    // node is set while another still holds its old graph.
    synchronized (programRootNodeToUpdate) {
      for (ProgramNode each : getPreorderedProgramNodes(programRootNodeToUpdate)) {
        each.clearExecutionFlowGraph();
      }
      for (ProgramNode each : getPreorderedProgramNodes(programRootNodeToUpdate)) {
        each.setExecutionFlowGraph();
      }
    }
    Defense.notNull(programRootNodeToUpdate);
    inboxSlotOfOne.offer(programRootNodeToUpdate);
  }

  private void work() {
    try {
      // The slot frees as soon as a root is taken, so a request made during the sleep can queue.
      ProgramRootNode programRootNodeToUpdate = inboxSlotOfOne.take();
      Thread.sleep(1000);
      // A skipped pass still fires the blend event from finally.
      if (!ProgramRootNode.isProgramLoadingInProgress()) {
        updateMotions(programRootNodeToUpdate);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (Exception e) {
      Log.error("", e);
    } finally {
      updateBlends();
    }
  }

  private void updateBlends() {
    eventManager.fireEvent(BlendChangeListener.class, new NotificationStrategy<BlendChangeListener>() {
      @Override
      public void notify(BlendChangeListener blendChangeListener) {
        blendChangeListener.updateBlends();
      }
    });
  }

  private void updateMotions(ProgramRootNode programRootNode) {
    // Waits until pending Swing events have been processed
    SwingUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
      }
    });
    motionData.updateMotion(programRootNode);
  }

  /**
   * Returns the program nodes from the program root node in the preorder traversal.
   */
  private List<ProgramNode> getPreorderedProgramNodes(ProgramRootNode programRootNode) {
    return CollectionUtils.filter(programRootNode.preorderEnumeration(), ProgramNode.class);
  }
}
