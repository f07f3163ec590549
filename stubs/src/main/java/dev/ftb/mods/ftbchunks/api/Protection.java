// Stand-in for FTB Chunks' Protection: the kind of interaction a claim is asked about.
package dev.ftb.mods.ftbchunks.api;

public enum Protection { EDIT_BLOCK }
