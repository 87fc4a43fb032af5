package com.cytavel.platform.service.mainpage;

/**
 * The routing of the home page's sub-pages, registered by the user module.
 */
public interface IMainSubPageRouterService {
}
