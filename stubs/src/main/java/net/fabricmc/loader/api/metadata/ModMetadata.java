// Stand-in for Fabric Loader's ModMetadata: what a mod declares (here only its version).
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    Version getVersion();
}
