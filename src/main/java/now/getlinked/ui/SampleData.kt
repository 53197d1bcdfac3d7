/*
 * Marks an object that only holds sample values for previews.
 */
package now.getlinked.ui

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class SampleData
