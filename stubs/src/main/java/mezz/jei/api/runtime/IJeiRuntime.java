// Stand-in for JEI's IJeiRuntime: JEI while it runs (plugins only hold on to it here).
package mezz.jei.api.runtime;

public interface IJeiRuntime {
}
