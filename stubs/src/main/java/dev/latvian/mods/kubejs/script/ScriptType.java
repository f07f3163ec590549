// Stand-in for KubeJS's ScriptType: which scripts an event goes to.
package dev.latvian.mods.kubejs.script;

public enum ScriptType { SERVER }
