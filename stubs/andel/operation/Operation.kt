// Stand-in for Fleet's andel text operations: one edit that turns one text into another.
package andel.operation

class Operation(val offset: Int, val deleted: String, val inserted: String) {
  fun apply(text: String) = text.replaceRange(offset, offset + deleted.length, inserted)

  companion object {
    fun deduceOperation(before: String, after: String): Operation {
      val prefix = before.commonPrefixWith(after).length
      val suffix = before.substring(prefix).commonSuffixWith(after.substring(prefix)).length
      return Operation(prefix, before.substring(prefix, before.length - suffix), after.substring(prefix, after.length - suffix))
    }
  }
}
