package gui.program;

import com.ur.view.scripting.ScriptWriter;
import com.ur.view.scripting.ScriptWriter.ScriptPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A Script Generator Look up can be used to record the script position for different
 * code generators used by the saving mechanism when saving ur files.
 */

public class ScriptGeneratorLookup {

	/**
	 * Holds a textual range between two script locaitons
	 */
	public static class Range {
		/**
		 * Start is inclusive and next is exclusive, as contains shows.
		 */
		private final ScriptPosition start;
		private ScriptPosition next;

		Range(ScriptPosition first) {
			this.start = first;
			// Next stays (0, 0) until markEndScript sets it. Until then contains is false for any
			// position from (0, 0) on.
			this.next = new ScriptPosition(0, 0);
		}

		public Range(ScriptPosition first, ScriptPosition next) {
			this.start = first;
			this.next = next;
		}

		public void updateLast(ScriptPosition last) {
			this.next = last;
		}

		public boolean equal(Range range) {
			if (this.start.equal(range.start) && this.next.equal(range.next))
				return true;
			return false;
		}

		public boolean within(Range range) {
			// Strict: a range equal to the other is not within it.
			if (!this.equal(range) && this.start.largerEqual(range.start) && this.next.lessEqual(range.next))
				return true;
			return false;
		}

		public boolean contains(ScriptPosition scriptPosition) {
			if (this.start.lessEqual(scriptPosition) && this.next.larger(scriptPosition))
				return true;
			return false;
		}

		public ScriptPosition getStart() {
			return start;
		}

		public ScriptPosition getNext() {
			return next;
		}

		@Override
		public String toString() {
			return "[" + start.toString() + ", " + next.toString() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	};

	protected class GeneratorPositionPair {
		protected final ScriptGenerator scriptGenerator;
		protected Range range;

		protected GeneratorPositionPair(ScriptGenerator scriptGenerator, Range range) {
			this.scriptGenerator = scriptGenerator;
			this.range = range;
		}

		protected ScriptGenerator getKey() {
			return this.scriptGenerator;
		}

		protected Range getValue() {
			return this.range;
		}
	}

	List<GeneratorPositionPair> generators = new ArrayList<>();

	/**
	 * Clear the lookup.
	 */
	public void clear() {
		generators.clear();
	}

	/**
	 * Look for the deepest script generator containing an original script position
	 */
	private GeneratorPositionPair findScriptGeneratorEntry(ScriptPosition originalScriptPosition) {
		ScriptPosition scriptPosition = createLinePositionIfNoColumnValue(originalScriptPosition);

		// Entries are in begin order, so a nested generator follows its parent. A later entry
		// within or equal to the current best replaces it, and for equal ranges the last
		// registered wins.
		GeneratorPositionPair best = null;
		for (GeneratorPositionPair entry : generators) {
			Range range = entry.getValue();
			if (range.contains(scriptPosition)) {
				if (best == null ||
						( range.within(best.getValue()) || range.equal(best.getValue()) ) )
					best = entry;
			}
		}
		return best;
	}

	private ScriptPosition createLinePositionIfNoColumnValue(ScriptPosition scriptPosition) {
		// Column 0 is taken to mean no column, so the position is rebuilt as a line-only one.
		return scriptPosition.getColumn() == 0 ? new ScriptPosition(scriptPosition.getLine()) : scriptPosition;
	}

	/**
	 * Map from script position to script generator. The position should be included within
	 * the generator range. Due to the script generator implementation this will return
	 * a best match if there are multiple candidates
	 */
	public ScriptGenerator findScriptGenerator(ScriptPosition scriptPosition) {

		GeneratorPositionPair entry = findScriptGeneratorEntry(scriptPosition);
		ScriptGenerator best = null;
		if (entry != null) {
			best = entry.getKey();
		}
		return best;
	}
	
	/**
	 * Find a script range for a given script position
	 * @return the script range the position is included in
	 */
	public Range findScriptRange(ScriptPosition scriptPosition) {
		
		GeneratorPositionPair entry = findScriptGeneratorEntry(scriptPosition);
		Range best = null;
		if (entry != null) {
			best = entry.getValue();
		}
		return best;
	}

	/**
	 * Sequential search for a script generator based on its class name. This is slow to
	 * search for so do not call this in code that requires performance.
	 *
	 * @param className
	 *            to look for
	 * @return the first found script generator
	 */
	public ScriptGenerator findScriptGenerator(String className) {

		ScriptGenerator match = null;
		for (GeneratorPositionPair entry : generators) {
			ScriptGenerator generator = entry.getKey();
			// Compares the simple name only, so same-named classes in different packages match
			// whichever was registered first.
			if (generator.getClass().getSimpleName().equals(className)) {
				match = generator;
				break;
			}
		}
		return match;
	}

	/**
	 * Sequential search for a script generator based on its program node ID.
	 *
	 * @param id
	 *            to look for
	 * @return the first found script generator with matching ID
	 */
	public ScriptGenerator findScriptGenerator(int id) {

		ScriptGenerator match = null;
		for (GeneratorPositionPair entry : generators) {
			ScriptGenerator generator = entry.getKey();
			// Only generators that are program nodes carry an ID.
			if (!(generator instanceof ProgramNode))
				continue;
			ProgramNode programNode = (ProgramNode) generator;
			if (programNode.getId() == id) {
				match = generator;
				break;
			}
		}
		return match;
	}

	public Range findScriptGeneratorRange(ScriptGenerator scriptGenerator) {
		Range range = null;
		for (GeneratorPositionPair entry : generators) {
			// Identity, not equals; the first registered range is returned.
			if (entry.getKey() == scriptGenerator) {
				range = entry.getValue();
				break;
			}
		}
		return range;
	}

	/**
	 * @param scriptGenerator
	 *            to look up the script begin for
	 * @param scriptWriter
	 *            to get the begin script postion from
	 */
	public void markBeginScript(ScriptGenerator scriptGenerator, ScriptWriter scriptWriter) {
		// Appended in begin order, which findScriptGeneratorEntry relies on to prefer nested
		// generators.
		Range range = new Range(scriptWriter.getCurrentPosition());

		generators.add(new GeneratorPositionPair(scriptGenerator, range));
	}

	/***
	 * @param scriptGenerator
	 *            to look up the script end for
	 * @param scriptWriter
	 *            to get the end script postion from
	 */
	public void markEndScript(ScriptGenerator scriptGenerator, ScriptWriter scriptWriter) {
		// Searches from the end so the most recently begun range of this generator is closed; an
		// end with no matching begin is ignored.
		ListIterator<GeneratorPositionPair> it = generators.listIterator(generators.size());
		while (it.hasPrevious()) {
			GeneratorPositionPair generatorPositionPair = it.previous();
			if (generatorPositionPair.getKey() == scriptGenerator) {
				generatorPositionPair.getValue().updateLast(scriptWriter.getCurrentPosition());
				break;
			}
		}
	}
}
