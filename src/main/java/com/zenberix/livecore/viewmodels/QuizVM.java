/*
 * Contract for the quiz view model; only teardown is declared.
 */
package com.zenberix.livecore.viewmodels;

/**
 * Quiz view model.
 */
public interface QuizVM {

    void destroy();
}
