/*
 * Holds the process-wide user server environment. The first init call creates it and later init
 * calls are ignored, so getEnvironment returns null until init has run.
 */
package com.cytavel.userbundle.environment;

public class UserEnvironmentManager {

    private UserServerEnvironment environment;

    private UserEnvironmentManager(){
    }

    public static UserEnvironmentManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void init(String environment){
        if (this.environment == null){
            this.environment = new UserServerEnvironment(environment);
        }
    }

    public UserServerEnvironment getEnvironment(){
        return environment;
    }

    private static class SingletonHolder{
        private static UserEnvironmentManager INSTANCE = new UserEnvironmentManager();
    }
}
