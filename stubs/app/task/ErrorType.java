// Stand-in for the value a completion callback of AndroidAsync carries.
package app.task;

public class ErrorType {
}
