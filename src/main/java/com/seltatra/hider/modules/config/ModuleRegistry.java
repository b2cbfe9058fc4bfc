/*
 * Keeps one process-wide map from module id to module, filled by the loaders in this package and
 * read when they classify modules. It is a lazily created singleton, and registering an existing
 * id replaces the earlier module.
 */
package com.seltatra.hider.modules.config;

import com.seltatra.hider.module.commons.BaseModule;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleRegistry {
    private static volatile ModuleRegistry instance ;
    public static ModuleRegistry getInstance(){
        if(instance==null){
            synchronized (ModuleRegistry.class){
                if(instance==null){
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }
    private ModuleRegistry(){}
    /**
     * ConcurrentHashMap, so registering from loader threads while another thread iterates
     * getAllModules does not throw.
     */
    private Map<String,BaseModule> modules = new ConcurrentHashMap<>();

    public final void register(BaseModule module) {
        modules.put(module.getModuleId(), module);
    }

    public final BaseModule getModule(String id){
        return modules.get(id);
    }

    public final boolean containsModule(String id){
        return modules.containsKey(id);
    }

    public final Collection<BaseModule> getAllModules(){
        // Returns the live values view, so later registrations show up in it.
        return modules.values();
    }
}
