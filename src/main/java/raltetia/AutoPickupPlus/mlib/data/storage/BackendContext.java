package raltetia.AutoPickupPlus.mlib.data.storage;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import lombok.Getter;

import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/** What a backend learns about the entity it stores, given to {@link StorageBackend#init}. */
@Getter
public class BackendContext {

    private final String entityName;
    private final String idField;
    /** The queryable fields, which database backends keep as their own columns/indexes. */
    private final List<ScalarField> scalars;
    private final File dataFolder;
    private final Consumer<String> logger;

    public BackendContext(String entityName, String idField, List<ScalarField> scalars, File dataFolder,
                          Consumer<String> logger) {
        this.entityName = entityName;
        this.idField = idField;
        this.scalars = scalars;
        this.dataFolder = dataFolder;
        this.logger = logger;
    }

    @Getter
    public static class ScalarField {
        private final String name;
        private final Node.NodeType kind;
        private final boolean indexed;

        public ScalarField(String name, Node.NodeType kind, boolean indexed) {
            this.name = name;
            this.kind = kind;
            this.indexed = indexed;
        }
    }
}
