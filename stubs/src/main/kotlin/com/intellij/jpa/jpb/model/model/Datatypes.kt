// Stand-in for the host JPA model plug-in: the basic attribute types.
package com.intellij.jpa.jpb.model.model

object Datatypes {
  class BasicDatatype(private val typeFqn: String) : Datatype {
    override fun getFqn(): String = typeFqn

    fun isSame(vararg types: BasicDatatype): Boolean = types.any { it.typeFqn == typeFqn }

    override fun toString(): String = typeFqn

    companion object {
      @JvmField val String = BasicDatatype("java.lang.String")
      @JvmField val Integer = BasicDatatype("java.lang.Integer")
      @JvmField val Long = BasicDatatype("java.lang.Long")
      @JvmField val Short = BasicDatatype("java.lang.Short")
      @JvmField val Boolean = BasicDatatype("java.lang.Boolean")
      @JvmField val Double = BasicDatatype("java.lang.Double")
      @JvmField val Float = BasicDatatype("java.lang.Float")
      @JvmField val BigInteger = BasicDatatype("java.math.BigInteger")
      @JvmField val BigDecimal = BasicDatatype("java.math.BigDecimal")
      @JvmField val LocalDate = BasicDatatype("java.time.LocalDate")
      @JvmField val LocalTime = BasicDatatype("java.time.LocalTime")
      @JvmField val LocalDateTime = BasicDatatype("java.time.LocalDateTime")
      @JvmField val OffsetDateTime = BasicDatatype("java.time.OffsetDateTime")
      @JvmField val UUID = BasicDatatype("java.util.UUID")
      @JvmField val Locale = BasicDatatype("java.util.Locale")
      @JvmField val ByteArray = BasicDatatype("byte[]")
    }
  }
}
