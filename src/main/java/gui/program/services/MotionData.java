package gui.program.services;

import com.ur.polyscope.visualizer.viewfacade.IMotionDefiningNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode;
import com.ur.util.CollectionUtils;
import com.ur.util.logging.Log;

import gui.program.Blend;
import gui.program.Motion;
import gui.program.MotionDefiningNode;
import gui.program.ProgramRootNode;
import gui.program.position.PositionNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

/**
 * Derived motion graph for one program: motions by defining node, outgoing and incoming motions by
 * position node, and blends by the position node they pass through. updateMotion builds four new
 * maps and swaps them in under this instance's lock, which the getters take too.
 */
@Singleton
public class MotionData implements VisualizerMotionData {
  private Map<MotionDefiningNode, List<Motion>> motionsMap = new HashMap<MotionDefiningNode, List<Motion>>();
  private Map<PositionNode, List<Motion>> nextMotion = new HashMap<PositionNode, List<Motion>>();
  private Map<PositionNode, List<Motion>> prevMotion = new HashMap<PositionNode, List<Motion>>();
  private Map<PositionNode, List<Blend>> blends = new HashMap<PositionNode, List<Blend>>();

  /**
   * Return a new set containing all previous motions for the given position node. Return empty Set if there are
   * none.
   */
  @Override
  public synchronized Set<Motion> getPreviousMotions(VisualizerPositionNode visualizerPositionNode) {
    List<Motion> motions = prevMotion.get(visualizerPositionNode);
    if (motions != null) {
      // A copy is returned, so callers cannot change the stored list. The set also drops
      // duplicates and list order.
      return new HashSet<Motion>(motions);
    }
    return new HashSet<Motion>();
  }

  /**
   * Return a new set containing all next motions for the given position node. Return empty Set if there are none.
   */
  @Override
  public synchronized Set<Motion> getNextMotions(VisualizerPositionNode visualizerPositionNode) {
    List<Motion> motions = nextMotion.get(visualizerPositionNode);
    if (motions != null) {
      return new HashSet<Motion>(motions);
    }
    return new HashSet<Motion>();
  }

  /**
   * Return a new set containing all blends for the given position node. Return empty Set if there are none.
   */
  @Override
  public synchronized Set<Blend> getBlends(VisualizerPositionNode visualizerPositionNode) {
    List<Blend> blends = this.blends.get(visualizerPositionNode);
    if (blends != null) {
      return new HashSet<Blend>(blends);
    }
    return new HashSet<Blend>();
  }

  /**
   * Return a new set of all the known motions related to the given MotionDefiningNode. Return empty Set if there are
   * none.
   */
  @Override
  public synchronized Set<Motion> getMotions(IMotionDefiningNode motionDefiningNode) {
    List<Motion> motions = motionsMap.get(motionDefiningNode);
    if (motions != null) {
      return new HashSet<Motion>(motions);
    }
    return new HashSet<Motion>();
  }

  /**
   * Returns the position nodes from the program root node in the preorder traversal.
   */
  private List<PositionNode> getPreorderedMotionDefiningNodes(ProgramRootNode programRootNode) {
    return CollectionUtils.filter(programRootNode.preorderEnumeration(), PositionNode.class);
  }

  public void updateMotion(ProgramRootNode programRootNode) {
    // Built into new maps and swapped in at the end, so motions from deleted nodes or changed
    // links do not survive and a reader sees the old or the new graph, never a part of one.
    MotionData fresh = new MotionData();
    for (PositionNode each : getPreorderedMotionDefiningNodes(programRootNode)) {
      try {
        // The tree lock is held for one node at a time, not for the whole pass. A failure on one
        // node is logged and the remaining nodes are still processed.
        synchronized (programRootNode) {
          fresh.setMotions(each);
        }
      } catch (Exception e) {
        Log.error("", e);
      }
    }
    synchronized (this) {
      motionsMap = fresh.motionsMap;
      nextMotion = fresh.nextMotion;
      prevMotion = fresh.prevMotion;
      blends = fresh.blends;
    }
  }

  /**
   * Populates the maps with motions.
   */
  private void setMotions(PositionNode positionNode) {
    Set<PositionNode> nextPosNodes = positionNode.getNextPositionNodes();
    for (PositionNode each : nextPosNodes) {
      // Skip the node itself
      if (positionNode.equals(each)) {
        // A node that lists itself as a successor gets no motion.
        continue;
      }

      // The motion must be registered before blending. Each blend is made when the later of its
      // two motions is created, because only the earlier one is in the maps by then. For example,
      // with A->B created first, B->C finds A->B through the previous motions of B.
      Motion motion = createMotion(positionNode, each);
      motion.updatePathData(this);

      // Blend to all previous and next motions
      blendToPreviousMotion(motion);
      blendToNextMotion(motion);
    }
  }

  private void blendToPreviousMotion(Motion nextMotion) {
    PositionNode fromPositionNode = nextMotion.getFromPositionNode();
    // A blend is made only where the shared node has a blend radius and is not a stop point.
    if (!fromPositionNode.hasBlendRadius() || fromPositionNode.isStopPoint()) {
      return;
    }
    for (Motion each : getPreviousMotions(fromPositionNode)) {
      Blend newBlend = new Blend(each, nextMotion);
      newBlend.updateBlendPathData(this);
      addBlend(fromPositionNode, newBlend);
    }
  }

  private void addBlend(PositionNode positionNode, Blend blend) {
    List<Blend> bl = blends.get(positionNode);
    if (bl == null) {
      bl = new ArrayList<Blend>();
    }
    bl.add(blend);
    // The put is needed only for a newly created list. Re-putting an existing list does no harm.
    blends.put(positionNode, bl);
  }

  private void blendToNextMotion(Motion m) {
    PositionNode toPositionNode = m.getToPositionNode();

    if (!toPositionNode.hasBlendRadius() || toPositionNode.isStopPoint()) {
      return;
    }

    for (Motion nm : getNextMotions(toPositionNode)) {
      Blend b = new Blend(m, nm);
      b.updateBlendPathData(this);
      addBlend(toPositionNode, b);
    }

  }

  /**
   * Creates motion, populates maps and returns Motion object based on given PositionNode's.
   */
  private Motion createMotion(PositionNode from, PositionNode to) {
    // The same motion is recorded in three places: under its defining node, as outgoing from
    // 'from', and as incoming to 'to'.
    Motion m = new Motion(from, to);
    putMotionDefiningNode(m);
    putNextMotion(from, m);
    putPrevMotion(to, m);
    return m;
  }

  private void putMotionDefiningNode(Motion m) {
    MotionDefiningNode motionDefiningNode = m.getMotionDefiningNode();
    List<Motion> motions = motionsMap.get(motionDefiningNode);
    if (motions == null) {
      motions = new ArrayList<Motion>();
      motions.add(m);
      motionsMap.put(motionDefiningNode, motions);
    } else {
      motions.add(m);
    }
  }

  private void putNextMotion(PositionNode pos, Motion m) {
    List<Motion> motions = nextMotion.get(pos);
    if (motions == null) {
      motions = new CopyOnWriteArrayList<Motion>();
      motions.add(m);
      nextMotion.put(pos, motions);
    } else {
      motions.add(m);
    }
  }

  private void putPrevMotion(PositionNode pos, Motion m) {
    List<Motion> motions = prevMotion.get(pos);
    if (motions == null) {
      motions = new CopyOnWriteArrayList<Motion>();
      motions.add(m);
      prevMotion.put(pos, motions);
    } else {
      motions.add(m);
    }
  }

}
