package raltetia.AutoPickupPlus.mlib.data.migrate;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.ir.Document;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * Ordered schema-version migration path for one entity class. Each step
 * transforms a {@link Document}; the chain applies
 * {@code version -> version+1} steps in order until the stored data is
 * current. Downgrades are never automatic - data whose stored version is
 * NEWER than its class refuses to load with a {@link MappingException}.
 */
public class MigrationChain {

    /**
     * Keyed by the version a step upgrades from. Every access holds this object's monitor; migrate
     * only holds it while copying.
     */
    private final TreeMap<Integer, UnaryOperator<Document>> steps = new TreeMap<>();

    /**
     * Registers the step that transforms a document from {@code fromVersion}
     * to {@code fromVersion + 1}.
     *
     * @param fromVersion the version this step upgrades FROM
     * @throws IllegalStateException if a step is already registered for that version
     */
    public synchronized MigrationChain add(int fromVersion, UnaryOperator<Document> step) {
        // putIfAbsent keeps the step already registered for the version, and a second registration
        // for the same version throws.
        if (steps.putIfAbsent(fromVersion, step) != null) {
            throw new IllegalStateException("Duplicate migration step for version " + fromVersion);
        }
        return this;
    }

    /**
     * Verifies a contiguous path {@code storedVersion -> targetVersion} EXISTS,
     * without applying it, so a missing step surfaces as a clear
     * "no migration step" error.
     */
    public synchronized void validate(int storedVersion, int targetVersion, String subject) {
        // Stored 2 and target 5 need steps 2, 3 and 4. When stored is at or above target the loop
        // is empty and passes.
        for (int v = storedVersion; v < targetVersion; v++) {
            if (!steps.containsKey(v)) {
                throw new MappingException("No migration step " + v + " -> " + (v + 1) + " for " + subject
                        + " (stored data at version " + storedVersion + ", class at " + targetVersion + ")");
            }
        }
    }

    /**
     * Applies the whole chain to a stored IR node.
     *
     * @return the node to hydrate - possibly the same instance when no steps ran
     * @throws MappingException when the stored version is newer than the class,
     *         or a step in the gap is missing
     */
    public Node migrate(Node docNode, int storedVersion, int targetVersion, String subject) {
        // No steps run, and the input instance is returned without being wrapped in a Document.
        if (storedVersion == targetVersion) {
            return docNode;
        }
        // Checked before taking the snapshot, so a newer stored version always fails, even on an
        // empty chain.
        if (storedVersion > targetVersion) {
            throw new MappingException(subject + " was written at schema version " + storedVersion
                    + " but this plugin build only understands " + targetVersion
                    + " - refusing to load (update the plugin; the data is untouched)");
        }
        Map<Integer, UnaryOperator<Document>> snapshot;
        // The copy lets steps run outside the lock. A concurrent add never changes a migration
        // that is already running.
        synchronized (this) {
            snapshot = new TreeMap<>(steps);
        }
        Document doc = Document.of(docNode);
        // Each step's output feeds the next. A gap throws only after the earlier steps have run on
        // the working document.
        for (int v = storedVersion; v < targetVersion; v++) {
            UnaryOperator<Document> step = snapshot.get(v);
            if (step == null) {
                throw new MappingException("No migration step " + v + " -> " + (v + 1) + " for " + subject);
            }
            doc = step.apply(doc);
        }
        return doc.toNode();
    }

    public synchronized boolean isEmpty() {
        return steps.isEmpty();
    }
}
