/*
 * Wraps the underlying failure as a checked exception for database calls.
 */
package com.common.lib.database.exception;

/**
 * A database operation that failed.
 */
public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
