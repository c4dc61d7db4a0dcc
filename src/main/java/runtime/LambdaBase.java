/*
 * Base class of the app's lambdas.
 */
package runtime;

public abstract class LambdaBase {
}
