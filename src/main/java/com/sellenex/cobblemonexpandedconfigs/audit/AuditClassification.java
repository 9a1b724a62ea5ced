package com.sellenex.cobblemonexpandedconfigs.audit;

/** How a family relates to the upstream Cobblemon settings it was audited against. */
public enum AuditClassification {
    NEW,
    PARTIAL_OVERLAP,
    DATAPACK_EQUIVALENT,
    DIRECT_DUPLICATE
}
